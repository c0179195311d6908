/*
 * Shows a banner carousel of bundled drawables in a ViewPager, with a row of dot indicators, and
 * advances it every TIME milliseconds. init builds the pager with one placeholder page. setUrls
 * must then be called to rebuild the page and dot lists from imageUrls and start cycling. The
 * adapter reports a huge page count and maps each virtual position back to a real view by modulo,
 * so swiping never reaches an end. Auto-advance is a chain: the handler scrolls one page, the
 * SETTLING state in the page listener queues the next message, and dragging or detaching cancels
 * it.
 */
package com.garbemex.chargingpile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.activity.WebActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图控件
 *
 */
public class SlideShowView extends FrameLayout {

    /** 自动轮播间隔（毫秒） */
    public static final int TIME = 5 * 1000;

    private static final String TAG = "SlideShowView";

    /** The m context. */
    private Context context;
    /** The m image views list. */
    private List<ImageView> imageViewsList;
    /** The m do views list. */
    private List<ImageView> dotViewsList;
    /** The m view pager. */
    private ViewPager viewPager;
    /** The m do height. */
    private int doHeight;
    /** The m adapter. */
    private PagerAdapter adapter;
    /** The m current item. */
    private int currentItem = 0;
    /** The m urls. */
    private int[] imageUrls = {R.drawable.bg_ad_one,R.drawable.bg_ad_two,R.drawable.bg_ad_three};
    /** The m do layout. */
    private LinearLayout dotLayout;
    /**
     * 循环发消息
     */
    public static final int HANDLER_WHAT = 100;
    /**
     * Advances exactly one page per message and does not requeue itself; onPageScrollStateChanged
     * queues the next message once that scroll starts settling. While the view is detached the
     * message is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT:
                    if (isAttachedToWindow) {
                        currentItem++;
                        viewPager.setCurrentItem(currentItem, true);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 构造函数
     *
     * @param context the context
     */
    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inits the.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
                true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        imageViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
        //add default imageview and image dot
        addImageView(0);
        // Together with addImageView(0) this makes a one-page placeholder. Tag 0 makes
        // instantiateItem skip loading, and the dot is 0×0 because doHeight is only set later in
        // initUI.
        addDoView(0);
        adapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                if (imageViewsList.size() == 0) {
                } else {
                    // Uses the same modulo mapping as instantiateItem, so the view removed is the
                    // one that was added for this position.
                    position = position % imageViewsList.size();
                    ImageView iv = imageViewsList.get(position);
                    container.removeView(iv);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (imageViewsList.size() == 0) {
                } else {
                    // Virtual positions run up to Integer.MAX_VALUE and modulo maps them onto the
                    // real views, e.g. position 1073741821 with 6 views gives view 1.
                    position = position % imageViewsList.size();
                    ImageView iv = imageViewsList.get(position);
                    // The tag holds the drawable id set in addImageView; 0 marks the placeholder,
                    // which gets no image.
                    final int imageRes = (Integer) iv.getTag();
                    if (imageRes > 0) {
                        Picasso.with(context).load(imageRes).into(iv);
                    }
                    container.addView(iv);
                }
                return imageViewsList.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so the
                // list rebuilt by setUrls is picked up.
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                // A single view gives one fixed page; two or more give Integer.MAX_VALUE virtual
                // pages for endless swiping.
                return imageViewsList.size() == 1 ? 1 : (imageViewsList.size() == 0 ? 0 : Integer.MAX_VALUE);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Storing the position lets the next auto-advance continue from wherever the user
                // swiped to. Dots use their own modulo: with 3 dots and 6 views, position
                // 1073741824 gives view 4 and dot 1, which show the same drawable because the
                // views repeat imageUrls in order.
                currentItem = position;
                position = position % dotViewsList.size();
                for (int i = 0, length = dotViewsList.size(); i < length; i++) {
                    ImageView imageView = dotViewsList.get(i);
                    if (i == position) {
                        imageView.setSelected(true);
                    } else {
                        imageView.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // With one image or none there is no cycling, so nothing is queued or removed.
                if (imageUrls.length == 0 || imageUrls.length <= 1) {
                    return;
                }
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Cancels the pending advance while the finger is down; the settle after
                        // release queues a fresh one.
                        handler.removeMessages(HANDLER_WHAT);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        // Reached both after a drag is released and after the handler's own smooth
                        // scroll, which keeps the auto-advance chain going.
                        handler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                }
            }
        });
        viewPager.setAdapter(adapter);
        // Set before any real attach so the handler may scroll; onDetachedFromWindow clears it.
        isAttachedToWindow = true;

    }

    /**
     * Sets the urls.
     *
     */
    public void setUrls() {
        // The lists must be refilled before currentItem is computed from their size and before
        // notifyDataSetChanged recreates pages from them.
        clearData();
        initUI();
        // 从中间且是图片数量整数倍的位置开始，保证可以左右循环滑动
        currentItem = Integer.MAX_VALUE / imageViewsList.size() / 2 * imageViewsList.size();
        // With 6 views: 2147483647 / 6 = 357913941, / 2 = 178956970, × 6 = 1073741820. That maps
        // to view 0 and dot 0, matching the dot selected below.
        viewPager.setCurrentItem(currentItem);
        adapter.notifyDataSetChanged();
        dotViewsList.get(0).setSelected(true);
        if (imageUrls.length > 1) {
            // Starts the chain; later advances are queued from onPageScrollStateChanged.
            handler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME);
        }
    }

    /**
     * Clear data.
     */
    private void clearData() {
        handler.removeMessages(HANDLER_WHAT);
        dotLayout.removeAllViews();
        viewPager.removeAllViews();
        // The adapter is dropped while the lists are still full, so the pager destroys its cached
        // pages through the modulo lookup in destroyItem. Re-setting it after the clear gives
        // setUrls a fresh pager.
        viewPager.setAdapter(null);
        imageViewsList.clear();
        dotViewsList.clear();
        viewPager.setAdapter(adapter);
    }

    /**
     * Inits the ui.
     */
    private void initUI() {
        int height = 6;
        // 6dp converted to pixels, e.g. 12 px at density 2.
        doHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (float) height, context
                        .getResources().getDisplayMetrics());
        for (int i = 0; i < imageUrls.length; i++) {
            addImageView(imageUrls[i]);
            addDoView(imageUrls[i]);
        }
        if (imageViewsList.size() != 0) {
            // Adds whole repeated sets until there are at least 4 views, so nearby pages never
            // need the same ImageView at once, since a view can have only one parent. For example,
            // 3 drawables give 6 views. Adding whole sets keeps view index modulo imageUrls.length
            // equal to the dot index.
            while (imageViewsList.size() < 4) {
                for (int i = 0; i < imageUrls.length; i++) {
                    addImageView(imageUrls[i]);
                }
            }
        }
    }

    /**
     * Adds the do view.
     *
     */
    private void addDoView(int imageRes) {
        ImageView doView = new ImageView(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(doHeight, doHeight);
        params.leftMargin = 10;
        params.rightMargin = 10;
        doView.setImageResource(R.drawable.do_view_s);
        dotLayout.addView(doView, params);
        dotViewsList.add(doView);
    }

    /**
     * Adds the image view.
     *
     * @param imageRes the image resource id
     */
    private void addImageView(int imageRes) {
        ImageView iv = new ImageView(context);
        if (imageUrls.length > 0) {
            // The tag carries the drawable id to instantiateItem, which loads it through Picasso
            // when the page is created.
            iv.setTag(imageRes);
        }
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls != null) {
                    // Only the first ad reacts to a click. It opens WebActivity with a URL and a
                    // title in the extra_url and extra_title extras.
                    if (imageRes == R.drawable.bg_ad_one){
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url","http://www.company.example");
                        bundle.putString("extra_title","示例公司主页");
                        Intent intent = new Intent(getContext(),WebActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });
        imageViewsList.add(iv);
    }

    /**
     * Gates the scrolling done by the handler; set in init and onAttachedToWindow, cleared on
     * detach.
     */
    private boolean isAttachedToWindow;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Restarts the advance that detaching removed.
        handler.removeMessages(HANDLER_WHAT);
        // Checks the view count, so the one-page placeholder from init never starts cycling before
        // setUrls.
        if (imageViewsList.size() > 1) {
            handler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        isAttachedToWindow = false;
        // Removing the queued message stops it from holding this view after it leaves the window;
        // onAttachedToWindow queues a new one.
        handler.removeMessages(HANDLER_WHAT);
        super.onDetachedFromWindow();
    }
}
