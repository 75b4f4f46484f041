/*
 * Builds the pages of a ViewPager from one list of PictureDetails, inflating a fresh view for each
 * page and choosing its content from the item. An item with a path becomes a picture or video page
 * laid out by its aspect ratio; an item without one becomes a cover, preface or day page chosen by
 * its type. Each page is tagged with its position, so getItemPosition can compare that tag with
 * currentPage, which callers set before asking the pager to refresh. A value of -100 rebuilds
 * every page, and a matching position rebuilds only that page.
 */
package cn.galvavel.ufo.adapter;

import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.utils.VideoUtils;

import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomPagerAdapter extends PagerAdapter {
    /**
     * Held as passed in; getCount and every page read it directly, and the cover and day pages
     * scan the whole list.
     */
    private List<PictureDetails> mData;
    /**
     * Position whose page getItemPosition marks for rebuilding. The default -10 matches no
     * position, so no page is rebuilt; -100 rebuilds all pages.
     */
    private int currentPage = -10;



    public CustomPagerAdapter(List<PictureDetails> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(),R.layout.view_vp_item, null);
        // Read back in getItemPosition to decide whether this page must be rebuilt.
        view.setTag(position);
        LinearLayout picLl = view.findViewById(R.id.pic_ll) ;
        LinearLayout titlePage = view.findViewById(R.id.title_page);
        LinearLayout preface = view.findViewById(R.id.preface);
        LinearLayout dayLl = view.findViewById(R.id.day_ll);
        TextView adressTv = view.findViewById(R.id.adress_tv);
        TextView msTv = view.findViewById(R.id.ms_tv);
        final PictureDetails details = mData.get(position);
        // A non-empty path marks a picture or video page; items without one are the title-style
        // pages built in the else branch.
        if (!TextUtils.isEmpty(details.getPath())){
            picLl.setVisibility(View.VISIBLE);
            titlePage.setVisibility(View.GONE);
            // With a feature name the line reads name, a bar, then time; otherwise it shows only
            // the time.
            if (!TextUtils.isEmpty(mData.get(position).getFeatureName())){
                adressTv.setText(mData.get(position).getFeatureName() + " | " + mData.get(position).getTime());
            }else {
                adressTv.setText(mData.get(position).getTime());
            }
            msTv.setText(details.getItemMs());
            int   width = details.getWidth();
            int   height = details.getHeight();
            int orientation = details.getOrientation();
            // Example: width 1080, height 1920 and orientation 0 (or 180) give 1080/1920 = 0.5625;
            // 90 and 270 swap width and height. A zero
            // width or height makes the float division yield Infinity or NaN instead of throwing,
            // and NaN fails every comparison below.
            float pro;
            if (orientation == 90 || orientation == 270){//竖屏 根据宽度计算
                pro = height*1.0f/width;
            }else {
                pro = width*1.0f/height;
            }

            final ImageView im = view.findViewById(R.id.image_view);
            final ImageView image_view1 = view.findViewById(R.id.image_view1);
            final ImageView image_view2 = view.findViewById(R.id.image_view2);
            FrameLayout frameLayout1 = view.findViewById(R.id.frame_layout_1);
            FrameLayout frameLayout2 = view.findViewById(R.id.frame_layout_2);
            FrameLayout frameLayout = view.findViewById(R.id.frame_layout);
            // The ratio chooses the frame: strictly between 0.8 and 1.25 the square frame, 1.33 or
            // more the wide frame, 0.76 or less the tall frame. Ratios in the gaps (0.76 to 0.8
            // and 1.25 to 1.33) and NaN reach the last branch and also use the square frame;
            // Infinity counts as wide. Example: 1920 by 1080 at orientation 0 gives 1.78, so the
            // wide frame is used.
            if (pro > 0.8 &&  pro < 1.25){
                im.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                view.findViewById(R.id.line_veiw).setVisibility(View.VISIBLE);
                DisplayImageUtils.displayImage(container.getContext(),mData.get(position).getPath(),im);
            }else if (pro>=1.33){
                image_view1.setVisibility(View.VISIBLE);
                frameLayout1.setVisibility(View.VISIBLE);
                DisplayImageUtils.displayImage(container.getContext(),mData.get(position).getPath(),image_view1);
            }else if (pro <= 0.76){
                image_view2.setVisibility(View.VISIBLE);
                view.findViewById(R.id.veiw2).setVisibility(View.VISIBLE);
                frameLayout2.setVisibility(View.VISIBLE);
                DisplayImageUtils.displayImage(container.getContext(),mData.get(position).getPath(),image_view2);
            }else {
                im.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                view.findViewById(R.id.line_veiw).setVisibility(View.VISIBLE);
                DisplayImageUtils.displayImage(container.getContext(),mData.get(position).getPath(),im);
            }

            final  ImageView ar_im = view.findViewById(R.id.ar_im);
            final VideoView video_view1 = view.findViewById(R.id.video_view1);
            // When playback ends, each video view hides itself and shows ar_im again, so the item
            // can be played once more.
            video_view1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ar_im.setVisibility(View.VISIBLE);
                    video_view1.setVisibility(View.GONE);

                }
            });
            final VideoView video_view2 = view.findViewById(R.id.video_view2);
            video_view2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ar_im.setVisibility(View.VISIBLE);
                    video_view2.setVisibility(View.GONE);
                }
            });
            final VideoView video_view = view.findViewById(R.id.video_view);
            video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ar_im.setVisibility(View.VISIBLE);
                    video_view.setVisibility(View.GONE);
                }
            });
            // Tapping ar_im hides it and plays the file in the video view paired with whichever
            // image view was made visible above. The checks go wide, then tall, then square.
            if (VideoUtils.isVideo(details.getPath())){
                ar_im.setVisibility(View.VISIBLE);
                ar_im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ar_im.setVisibility(View.GONE);
                        if (image_view1.getVisibility() == View.VISIBLE){
                            video_view1.setVisibility(View.VISIBLE);
                            video_view1.setVideoPath(details.getPath());
                            video_view1.start();
                        }else if (image_view2.getVisibility() == View.VISIBLE){
                            video_view2.setVisibility(View.VISIBLE);
                            video_view2.setVideoPath(details.getPath());
                            video_view2.start();
                        }else if (im.getVisibility() == View.VISIBLE){
                            video_view.setVisibility(View.VISIBLE);
                            video_view.setVideoPath(details.getPath());
                            video_view.start();
                        }
                    }
                });
            }else {
                ar_im.setVisibility(View.GONE);
            }

        }else {
            //封面
           if (details.getType() == 0){
            // Cover page. City names are used as map keys, so repeats and empty names drop out.
            // The page shows the total distance in km, the visited cities and a date range taken
            // from the item at index 3 and the last item, so the list needs at least four entries
            // here.
            TextView pagerTimeTv = view.findViewById(R.id.pager_time_tv) ;
            TextView pagerAdressTv = view.findViewById(R.id.pager_adress_tv);
            TextView distanceTv = view.findViewById(R.id.distance) ;
            Map<String,String> cityMap = new HashMap<>();
            for (PictureDetails pictureDetails : mData){
                String city = pictureDetails.getCity();
                if (!TextUtils.isEmpty(city)){
                    cityMap.put(city,"");
                }
            }
            distanceTv.setText(UshoUtils.getCountdistance(mData,container.getContext())+"km");
            pagerAdressTv.setText(UshoUtils.getTravelCity(cityMap));
            pagerTimeTv.setText(UshoUtils.getStarEnd(mData.get(3).getTime(),mData.get(mData.size()-1).getTime()));
            picLl.setVisibility(View.GONE);
            titlePage.setVisibility(View.VISIBLE);
            }else if (details.getType() == 1){
                //前言
             TextView prefaceTv = view.findViewById(R.id.preface_tv);
             // Preface page. itemMs is also written to the syc_phone field of the application
             // singleton, and it stays there after the page is built, even when it is empty.
             TextView nickName = view.findViewById(R.id.nick_name);
                picLl.setVisibility(View.GONE);
                titlePage.setVisibility(View.GONE);
                preface.setVisibility(View.VISIBLE);
                String itemMs = details.getItemMs();
                BaseApplicationLike.getInstance().syc_phone = itemMs;

             // The preface text and the nickname signature, read from the SharedPreferences key
             // nickname, show only together; an empty message hides both.
             if (!TextUtils.isEmpty(itemMs)){
                 prefaceTv.setVisibility(View.VISIBLE);
                 nickName.setVisibility(View.VISIBLE);
                 prefaceTv.setText(" "+itemMs);
                 nickName.setText("———— " + SPUtils.getInstance().getString("nickname"));
             }else {
                 prefaceTv.setVisibility(View.GONE);
                 nickName.setVisibility(View.GONE);
             }
            }else if(details.getType() == 2){
                // Day page: lists the cities of the items that follow this page on the same day.
                TextView dayTv = view.findViewById(R.id.day_tv);
                TextView viewpagerAdress = view.findViewById(R.id.viewpager_adress);
                picLl.setVisibility(View.GONE);
                titlePage.setVisibility(View.GONE);
                preface.setVisibility(View.GONE);
                dayLl.setVisibility(View.VISIBLE);
                dayTv.setText("DAY "+ details.getDay());
                int day = details.getDay();
                Set<String> citysSet = new HashSet<>();
                // This scan relies on mData being ordered by day. It stops at the first item of a
                // later day and skips items at or before this page. Example: a page at position 5
                // for day 2, with items 6 to 9 on day 2 and item 10 on day 3, collects cities from
                // 6 to 9 and stops at 10; the set drops repeats.
                for (int i = 0;i<mData.size();i++){
                    PictureDetails pd = mData.get(i);
                    if (pd.getDay()> day){
                        break;
                    }
                    if (i > position && pd.getDay() == day){
                        String city = pd.getCity();
                        if (!TextUtils.isEmpty(city)){
                            citysSet.add(city);
                        }
                    }
                }
                viewpagerAdress.setText(UshoUtils.getCitys(citysSet));
            }
        }
        // The inflated view is itself the page key, so isViewFromObject compares by identity and
        // destroyItem removes this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    public int getCurrentPage() {
        return currentPage;
    }
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public int getItemPosition(Object object) {
        // The pager consults this for each page when a data-set change is notified. POSITION_NONE
        // makes it destroy and re-create the page; POSITION_UNCHANGED keeps it.
        if (currentPage == -100)
            return POSITION_NONE;//刷新所有
        //局部刷新 刷新当前的页面
        View v = (View)object;
        // Unboxes the Integer position tag set in instantiateItem.
        int position =(int) v.getTag();
        return currentPage==position?POSITION_NONE:POSITION_UNCHANGED;
    }
}
