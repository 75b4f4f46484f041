/*
 * Supplies the pages of a page-curl photo book to a ViewPager. Each page inflates bookview_vp_item
 * and loads its cover from a URL for a remote poster renderer. Pages with a picture path pick a
 * template id from the photo's aspect ratio. Pages without a path pick one by type 0 to 3. The
 * trip-wide location, timespan, distance and author given at construction feed only the type 0 and
 * type 1 pages.
 */
package cn.galvavel.ufo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.curlPaheLib.PageCurlFrameLayout;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.VideoUtils;

import java.util.List;

public class BookCustomPagerAdapter extends PagerAdapter {

    Context mContext;
    private List<PictureDetails> mData;
    /**
     * The constructor always overwrites these defaults with the passed values.
     */
    private String location = "";
    private String timespan = "";
    private String distance = "0";
    private String author = "";
    public BookCustomPagerAdapter(Context context, List<PictureDetails> data, String location, String timespan, String distance,String author) {
        mContext = context;
        this.location = location;
        this.timespan = timespan;
        this.distance = distance;
        mData = data;
        this.author = author;
    }

    @Override
    public int getCount() {
        // There is one page per item. mData is held as given, so later changes to that list need
        // notifyDataSetChanged on this adapter.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The casts here and in destroyItem require the root of bookview_vp_item to be a
        // PageCurlFrameLayout; any other root throws ClassCastException.
        return view == ((PageCurlFrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view =  View.inflate(container.getContext(), R.layout.bookview_vp_item, null);
        // The tag carries the page index as an Integer.
        view.setTag(Integer.valueOf(position));
        PictureDetails book = mData.get(position);

        ImageView neil_im=view.findViewById(R.id.neil_im);
        // neil_im is visible only on the first page.
        if(position==0){
            neil_im.setVisibility(View.VISIBLE);
        }else {
            neil_im.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(book.getPath())) {
            double rate = 0.0d;
            int width = book.getWidth();
            int height = book.getHeight();
            // An orientation of 90 or 270 swaps width and height, so 4000x3000 turned 90 gives 0.75;
            // 180 keeps them. A zero side yields Infinity or NaN, not an exception. NaN ends up in
            // the final else branch.
            int angle = book.getOrientation();
            if (angle == 90 || angle == 270) {//顺时针时，宽高要颠倒一下，来进行计算
                rate = ((float) height / ((float) width));
            }else{
                rate = ((float) width / ((float) height));
            }
            String cover;
            // Videos get a frame query appended so a still image is used as the cover. The picture
            // URL is encoded as one value; ar stays a parameter of the render URL.
            if(VideoUtils.isVideo(book.getPath())){
                cover = Uri.encode(book.getPath()+"?vframe/jpg/offset/0/w/0/h/0")+"&ar=http://media.example/bookdemo/bookdemo/css/ar.png";
            }else {
                cover = Uri.encode(book.getPath());
            }

            // The choice runs in order. A ratio strictly between 0.8 and 1.25 (3000x3000 gives
            // 1.0) uses id 10. A ratio of 1.33 or more (4000x3000 gives 1.333) uses id 12, and so
            // does Infinity from a zero height. A ratio of 0.76 or less (3000x4000 gives 0.75)
            // uses id 11, and so does 0 from a zero width.
            if (rate > 4.0 / 5.0 && rate < 5.0 / 4.0) {
                ImageView imageView = view.findViewById(R.id.cover);
                // Location, time and description come from the item's featureName, time and
                // itemMs, each URL-encoded separately.
                String url = "https://render.example/poster/canvas?id=10&pic=" + cover + "&location=" + Uri.encode(book.getFeatureName()) + "&time=" + Uri.encode(book.getTime()) + "&desc=" + Uri.encode(book.getItemMs());
                DisplayImageUtils.displayImage(container.getContext(), url, imageView);
            } else if (rate >= 1.33) {
                ImageView imageView = view.findViewById(R.id.cover);
                String url = "https://render.example/poster/canvas?id=12&pic=" + cover + "&location=" + Uri.encode(book.getFeatureName()) + "&time=" + Uri.encode(book.getTime()) + "&desc=" + Uri.encode(book.getItemMs());
                DisplayImageUtils.displayImage(container.getContext(), url, imageView);
            } else if (rate <= 0.76) {
                ImageView imageView = view.findViewById(R.id.cover);
                String url = "https://render.example/poster/canvas?id=11&pic=" + cover + "&location=" + Uri.encode(book.getFeatureName()) + "&time=" + Uri.encode(book.getTime()) + "&desc=" + Uri.encode(book.getItemMs());
                DisplayImageUtils.displayImage(container.getContext(), url, imageView);
            }else{
                ImageView imageView = view.findViewById(R.id.cover);
                String url = "https://render.example/poster/canvas?id=10&pic=" + cover + "&location=" + Uri.encode(book.getFeatureName()) + "&time=" + Uri.encode(book.getTime()) + "&desc=" + Uri.encode(book.getItemMs());
                DisplayImageUtils.displayImage(container.getContext(), url, imageView);
            }
        } else {
            // Pages without a path are chosen by type. Any type other than 0 to 3 leaves the cover
            // unloaded, but the page is still added.
            if (book.getType() == 0) {
                // Type 0 takes its values from the adapter's fields, not from the item.
                String url = "https://render.example/poster/canvas?id=16&timespan=" + Uri.encode(timespan) + "&location=" + Uri.encode(location) + "&distance=" + Uri.encode(distance);
                ImageView imageView = view.findViewById(R.id.cover);
                DisplayImageUtils.displayImage(container.getContext(), url, imageView);
            } else if (book.getType() == 1) {
                // The author is prefixed with a run of dashes before encoding.
                String url = "https://render.example/poster/canvas?id=15&prelude="+Uri.encode(book.getItemMs())+"&author="+Uri.encode("—————"+author);
                ImageView imageView = view.findViewById(R.id.cover);
                DisplayImageUtils.displayImage(container.getContext(), url, imageView);
            } else if (book.getType() == 2) {
                // The day is sent as "DAY n" with an empty weather value, and the city comes from
                // selectName.
                String url = "https://render.example/poster/canvas?id=13&day="+Uri.encode("DAY "+book.getDay())+"&weather=&city="+ Uri.encode(book.getSelectName());
                ImageView imageView = view.findViewById(R.id.cover);
                DisplayImageUtils.displayImage(container.getContext(), url, imageView);
            } else if (book.getType() == 3) {
                ImageView imageView = view.findViewById(R.id.cover);
                // Type 3 loads the item's coverStr as is, with no render URL built.
                DisplayImageUtils.displayImage(container.getContext(), mData.get(position).getCoverStr(), imageView);
            }
        }
        // The inflated view must be added to the container and returned as the page key, because
        // isViewFromObject compares against it and destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((PageCurlFrameLayout) object));
    }
}
