/*
 * Builds a horizontally scrolling strip of channel items from an AkHorizontalScrollViewAdapter and
 * reports taps by position. Its first child must be a LinearLayout, which onMeasure, initDatas and
 * initFirstScreenChildren each re-fetch as mContainer. initDatas measures one item once, then
 * initFirstScreenChildren inflates every adapter item, makes this view each item's click listener
 * and records each view's position in mViewPos. A tap turns every item white before the
 * OnItemClickListener gets the position, so the receiver can highlight the chosen one.
 */
package cc.sylerel.framework.recharge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cc.sylerel.framework.util.AKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class AkRechargeHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
	private String TAG = AkRechargeHorizontalScrollView.class.getSimpleName();
	private LinearLayout mContainer;
	private View mFirstView;
	private int mFristIndex;
	
    private int mScreenWitdh ;
    private int mCurrentIndex ;
    private AkHorizontalScrollViewAdapter mAdapter;
    private Map<View, Integer> mViewPos = new HashMap<View, Integer>();
    private int mChildWidth ;
	private int mChildHeight ;
	private int mCountOneScreen ;
	
    public AkRechargeHorizontalScrollView(Context context) {
        super(context);
    }
    /**
     * Only this constructor, the one used when inflating from XML, records the display width in
     * pixels, which mCountOneScreen is derived from.
     */
    public AkRechargeHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWitdh = outMetrics.widthPixels ;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// The cast means the layout must place a LinearLayout as the first child.
    	mContainer = (LinearLayout) getChildAt(0);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	return super.onTouchEvent(ev);
    }
    
    public interface OnItemClickListener{
        void onClick(View view, int position);
    }
    public OnItemClickListener mOnClickListener;
    @Override
    public void onClick(View v)
    {
    	// Taps are ignored while no item listener is set.
    	if (mOnClickListener != null)
    	{
    		for (int i =0; i < mContainer.getChildCount(); i++) {
    			mContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
    		}
    		mOnClickListener.onClick(v, mViewPos.get(v));
    	}
    } 
    public void initDatas(AkHorizontalScrollViewAdapter adapter)
    {
        this.mAdapter = adapter;
        mContainer = (LinearLayout) getChildAt(0);
        // This view is used only for measuring: initFirstScreenChildren removes it again with
        // removeAllViews.
        final View view = mAdapter.getView(0, null, mContainer);
        mContainer.addView(view);
        
        // measure a single item once to work out how many fit on screen
        if (mChildWidth == 0 && mChildHeight == 0)
        {
        	// Runs only while both sizes are still 0, so later calls reuse the first measurement.
        	view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
        							 MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mChildHeight = view.getMeasuredHeight();
            mChildWidth = view.getMeasuredWidth();
            AKLogUtil.d(TAG + view.getMeasuredWidth() + "," +view.getMeasuredHeight());
            // Items that fit fully plus two, or 1 if one item is wider than the screen; e.g. 1080
            // px / 200 px = 5 gives 7, while a 1200 px item gives 0 and so 1.
            mCountOneScreen = mScreenWitdh / mChildWidth == 0 ? mScreenWitdh / mChildWidth + 1:
                mScreenWitdh / mChildWidth + 2;
			AKLogUtil.e(TAG + "mCountOneScreen = " + mCountOneScreen + " ,mChildWidth = " + mChildWidth);
        }
        
		initFirstScreenChildren(mCountOneScreen);
    }
	public void initFirstScreenChildren(int mCountOneScreen)
	{
		mContainer = (LinearLayout) getChildAt(0);
		mContainer.removeAllViews();
		mViewPos.clear();
		// One view per adapter position, with no recycled view; mCurrentIndex ends at getCount() -
		// 1 and stays unchanged for an empty adapter.
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			View view = mAdapter.getView(i, null, mContainer);
			view.setOnClickListener(this);
			mContainer.addView(view);
			mViewPos.put(view, i);
			mCurrentIndex = i;
		}
		if (mListener != null) {
			notifyCurrentChanged();
		}
	}
    public void notifyCurrentChanged()
    {
    	for (int i = 0; i < mContainer.getChildCount(); i++) {
    		mContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
		}
    	// mFristIndex is not assigned in this class, so the position reported is 0, together with
    	// the first child.
    	mListener.onCurrentChanged(mFristIndex, mContainer.getChildAt(0));
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mOnClickListener = listener ;
    }
    public interface CurrentChangeListener
    {
        void onCurrentChanged(int position , View viewIndicate);
    }
    public void setCurrentChangeListener(CurrentChangeListener listener)
    {
        this.mListener = listener ;
    }
    public CurrentChangeListener mListener ;
}
