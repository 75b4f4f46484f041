/*
 * Shows the user's books as a horizontal gallery and reacts to the presenter's callbacks by
 * refreshing the list or opening other screens. The toolbar buttons act on the book the gallery
 * layout manager has centred: they share it, delete it after a confirmation, or fetch its volumes.
 * The AR button asks the presenter for the user's videos. saveImage then stores a first-frame
 * cover for each video as a JPEG file, adds the file names to the "arjson" disk-cache set and
 * opens the AR screen. The EventBus registration made in initData lets other screens request a
 * reload, and onDestroy removes it.
 */
package cn.galvavel.ufo.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.PullToRefreshAdapter;
import cn.galvavel.ufo.base.BaseMvpFragment;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.BookListBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.MyResultBean;
import cn.galvavel.ufo.bean.RemindBean;
import cn.galvavel.ufo.bean.SaveBean;
import cn.galvavel.ufo.bean.VideoListBean;
import cn.galvavel.ufo.contract.FragmentContract;
import cn.galvavel.ufo.easyar.ArMainActivity;
import cn.galvavel.ufo.presenter.FragmentPresenter;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.activity.ChooseJourneyActivity;
import cn.galvavel.ufo.view.activity.OrderActivity;
import cn.galvavel.ufo.view.activity.RemindActivity;
import cn.galvavel.ufo.view.activity.WebActivity;
import cn.galvavel.ufo.view.customview.MyLoadingDialogApi;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

/**
 * Description:书架
 */
public class BookshelfFragment extends BaseMvpFragment<FragmentPresenter>
        implements FragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Key under which newInstance stores the title and onCreate reads it back.
     */
    public static final String BUNDLE_KEY_TITLE = "key_title"; //fragment所需要参数的key
    /**
     * refresh resets it to 1, and loadMore increments it before each request.
     */
    private int mNextRequestPage = 1; //下一次需要请求的页数

    private RecyclerView mRecyclerView;
    private PullToRefreshAdapter adapter;
    private String mTitle;
    private TextView mTv_title;
    private ImageView ar_im;
    /**
     * Handle of the cover-saving subscription in saveImage, kept so onDestroyView can dispose it
     * once the view is gone.
     */
    private Disposable disposable;
    /**
     * Its current selected position picks the book that share, delete and order all act on.
     */
    private GalleryLayoutManager layoutManager;
    private ImageView go_order, delete_im;
    private ImageView share_im;
    private TextView again_load;
    /**
     * Index of the book being deleted; showDeleteDialog sets it and deleteSucc reads it after the
     * presenter confirms the deletion.
     */
    private int position;

    //实例
    public static BookshelfFragment newInstance(String title) {
        // The title goes into the arguments bundle instead of a constructor, so it is still there
        // when Android recreates the fragment and onCreate reads it.
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        BookshelfFragment fragment = new BookshelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The default of "" means the title view never receives null when the key is absent.
            mTitle = arguments.getString(BUNDLE_KEY_TITLE, "");
        }
    }

    @Override
    public void initData() {
        // Subscribes this fragment to the EventBean posts that pushRefresh handles, then loads the
        // first page.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRefresh(EventBean eventbean) {
        if (eventbean != null) {
            if (eventbean.getWhate() == 1) {
                refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first, so unregistering only happens when the registration from initData
        // actually took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 从第一页重新请求数据
     */
    private void refresh() {
        // Resets to page one; getDataListSucce then replaces the whole adapter contents with that
        // page.
        mNextRequestPage = 1;
        mPresenter.getData(String.valueOf(mNextRequestPage), mContext);
    }

    @Override
    protected void initView(View mRootView) {
        // Paints the fake status bar view in the layout white.
        BarUtils.setStatusBarColor(mRootView.findViewById(R.id.barStatusColorFragmentFakeStatusBar), getResources().getColor(R.color.white));
        ar_im = mRootView.findViewById(R.id.ar_im);
        ar_im.setOnClickListener(this);

        share_im = mRootView.findViewById(R.id.share_im);
        share_im.setOnClickListener(this);

        delete_im = mRootView.findViewById(R.id.delete_im);
        delete_im.setOnClickListener(this);

        go_order = mRootView.findViewById(R.id.go_order);
        go_order.setOnClickListener(this);
        // refresh, onClick and showDeleteDialog all call through mPresenter, so it has to exist
        // before any of them runs.
        mPresenter = new FragmentPresenter(this);
        mTv_title = mRootView.findViewById(R.id.tv_title);
        mTv_title.setText(mTitle);

        again_load = mRootView.findViewById(R.id.again_load);
        again_load.setOnClickListener(this);

        mRecyclerView = mRootView.findViewById(R.id.recyclerView);
        // A horizontal gallery attached with position 0 selected; its selected position is what
        // the toolbar actions read.
        layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        layoutManager.attach(mRecyclerView, 0);
        //设置adapter
        adapter = new PullToRefreshAdapter(R.layout.book_list_item, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void getDataListSucce(DataResultBean<BookListBean> dataResultBean) {
        // A successful load hides the retry view that upDateSucc shows.
        again_load.setVisibility(View.GONE);
        if (dataResultBean != null) {
            if (dataResultBean.items != null) {
                // setNewData replaces the list instead of appending to it.
                adapter.setNewData(dataResultBean.items);
                String uid = SPUtils.getInstance().getString("uid");
                // The order and delete buttons appear only when the first book's user_id matches
                // the uid saved in shared preferences; for example uid "42" matches user_id 42
                // because the id is turned into a string. An empty list or another owner hides
                // them, and INVISIBLE keeps their layout space.
                if (dataResultBean.items.size() > 0 && uid.equals(String.valueOf((dataResultBean.items.get(0).getUser_id())))) {
                    go_order.setVisibility(View.VISIBLE);
                    delete_im.setVisibility(View.VISIBLE);
                } else {
                    go_order.setVisibility(View.INVISIBLE);
                    delete_im.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    public void getVolumesSucce(MyResultBean<RemindBean> result) {
        if (result != null) {
            if (result.result != null) {
                List<RemindBean> remindBeans = result.result.items;
                // Posted sticky, so the activity started next still receives the result after it
                // registers.
                EventBus.getDefault()
                        .postSticky(result);
                // More than one volume opens RemindActivity; zero or one opens OrderActivity.
                if (remindBeans.size() > 1) {
                    startActivity(new Intent(mContext, RemindActivity.class));
                } else {
                    startActivity(new Intent(mContext, OrderActivity.class));
                }
            }
        }
    }

    @Override
    public void getVideoList(List<VideoListBean> items) {
        // The presenter's video list goes straight to cover caching.
        saveImage(items);
    }

    @Override
    public void deleteSucc() {
        // Removes the index that the confirm dialog saved; if that was the last book, the shelf is
        // reloaded from page one.
        adapter.remove(position);
        if (adapter.getData().size() == 0) {
            refresh();
        }
    }

    @Override
    public void upDateSucc(BookDetaileBean<BookDetaoleBean> result) {
        if (result != null) {
            // Any non-null result shows the retry view, which calls refresh when tapped.
            again_load.setVisibility(View.VISIBLE);
        }
    }

    private void saveImage(final List<VideoListBean> items) {
        // onComplete does not hide this dialog; onError hides it, and onPause hides it once the AR
        // screen started in onComplete covers this fragment.
        MyLoadingDialogApi.getInstance().showDialog(mContext, false, null);
        // Collects the file names of covers that were already on disk or are saved now; onComplete
        // merges them into the cache.
        final Set list = new HashSet<>();
        Observable.create(new ObservableOnSubscribe<SaveBean>() {
            @Override
            public void subscribe(ObservableEmitter<SaveBean> e) throws Exception {
                for (int j = 0; j < items.size(); j++) {
                    String href = items.get(j).getHref();
                    if (!href.contains("https")) {
                        href = href.replace("http", "https");
                    }
                    // NO_WRAP keeps the Base64 name on one line, and deriving it from the link
                    // maps the same video to the same file on every run.
                    String name = Base64.encodeToString(href.getBytes(), Base64.NO_WRAP);
                    boolean fileExists = FileUtils.isFileExists(new File(GlobalConstance.sdCardDir, name + ".jpg"));
                    // An existing cover is not downloaded again; its name is just recorded.
                    if (fileExists) {
                        list.add(name);
                    } else {
                        // 取视频第一帧作为封面图
                        String uri = href + "?vframe/jpg/offset/0";
                        // submit().get() blocks until the frame is decoded, which is why this runs
                        // on the io scheduler; a failed load throws and ends the stream through
                        // onError.
                        Bitmap bitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(uri)
                                .submit().get();
                        e.onNext(new SaveBean(bitmap, href));
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<SaveBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(SaveBean saveBean) {
                        // The directory is created, if missing, before every save.
                        FileUtils.createOrExistsDir(GlobalConstance.sdCardDir);
                        String name = Base64.encodeToString(saveBean.getPath().getBytes(), Base64.NO_WRAP);
                        File file = new File(GlobalConstance.sdCardDir, name + ".jpg");
                        // The name is added when the file already exists or when the JPEG save
                        // succeeds; a failed save leaves it out.
                        boolean fileExists = FileUtils.isFileExists(file);
                        if (!fileExists) {
                            boolean saved = ImageUtils.save(saveBean.getSaveBitmap(), file, Bitmap.CompressFormat.JPEG);
                            if (saved) {
                                list.add(name);
                            }
                        } else {
                            list.add(name);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MyLoadingDialogApi.getInstance().hideLoadingDialoge();
                            }
                        });
                        // The user is told, and the keys collected so far are stored and AR opens
                        // as on completion.
                        ToastUtils.showShort("部分视频封面加载失败");
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Reads the set stored earlier under "arjson"; it is null when nothing is
                        // stored yet, and otherwise merging it makes the cached set grow across
                        // runs.
                        Set set = GsonUtils.fromJson(CacheDiskUtils.getInstance().getString("arjson"), new TypeToken<Set<String>>() {
                        }.getType());
                        if (set != null) {
                            list.addAll(set);
                        }
                        String s = GsonUtils.toJson(list);
                        // Writes the merged set back as JSON, then opens the AR screen.
                        CacheDiskUtils.getInstance().put("arjson", s);
                        Intent intent = new Intent(mContext, ArMainActivity.class);
                        startActivity(intent);
                    }
                });
    }


    //加载更多数据
    private void loadMore() {
        // Asks the presenter for the next page after the last one requested.
        mNextRequestPage = mNextRequestPage + 1;
        mPresenter.getData(String.valueOf(mNextRequestPage), mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any loading dialog still showing is hidden whenever the fragment pauses.
        MyLoadingDialogApi.getInstance().hideLoadingDialoge();
    }


    @Override
    public void onFinish(int errorCode) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; float_btn records an analytics event and opens
        // ChooseJourneyActivity with isYj set to false.
        switch (v.getId()) {
            case R.id.float_btn:
                MobclickAgent.onEvent(mContext, "creation_book");
                Intent intent = new Intent(mContext, ChooseJourneyActivity.class);
                intent.putExtra("isYj", false);
                startActivity(intent);
                break;
            case R.id.ar_im:
                // The presenter fetches the user's videos, and the result arrives in getVideoList.
                mPresenter.getuserVideo(mContext);
                break;
            case R.id.share_im:
                new BottomMenuFragment(getActivity())
                        .setTitle("分享到")
                        .addMenuItems(new MenuItem("微信好友", MenuItem.MenuItemStyle.COMMON))
                        .addMenuItems(new MenuItem("微信朋友圈", MenuItem.MenuItemStyle.COMMON))
                        .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                            @Override
                            public void onItemClick(TextView menuItemText, int position) {
                                // Menu positions 1 and 2 map to WeChat friends and WeChat moments.
                                // Any other position does nothing, and so does an empty shelf.
                                int selected = layoutManager.getCurSelectedPosition();
                                // An index outside the current data means there is no book to
                                // share.
                                if (selected >= adapter.getData().size()) {
                                    return;
                                }
                                BookListBean book = adapter.getData().get(selected);
                                // The share link carries the selected book's uuid.
                                String url = "http://ufo.example/bookdemo/bookdemo/share.html?test=0&uuid=" + book.getUuid();
                                switch (position) {
                                    case 1:
                                        shareWeiBo(SHARE_MEDIA.WEIXIN, url, book.getTitle(), book.getAuthor(), book.getCover());
                                        //分享到微信
                                        break;
                                    case 2:
                                        shareWeiBo(SHARE_MEDIA.WEIXIN_CIRCLE, url, book.getTitle(), book.getAuthor(), book.getCover());
                                        break;
                                }
                            }
                        })
                        .show();
                break;
            case R.id.delete_im:
                // A menu with a single stressed item; tapping it opens the confirmation dialog.
                new BottomMenuFragment(getActivity())
                        .addMenuItems(new MenuItem("删除", MenuItem.MenuItemStyle.STRESS))
                        .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                            @Override
                            public void onItemClick(TextView menuItemText, int position) {
                                showDeleteDialog();
                            }
                        })
                        .show();
                break;
            case R.id.again_load:
                refresh();
                break;
            case R.id.go_order:
                // Requests the volumes of the centred book by its id, and the result arrives in
                // getVolumesSucce.
                int i = layoutManager.getCurSelectedPosition();
                int id = adapter.getData().get(i).getId();
                mPresenter.getVolumes(id, mContext);
                break;
        }
    }

    private void showDeleteDialog() {
        // The confirm listener reads the selection when the user confirms, not when the menu was
        // opened.
        UshoUtils.showSimpleDialog(mContext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int currentItem = layoutManager.getCurSelectedPosition();
                        // Saved so that deleteSucc removes the same index the request was made
                        // for.
                        position = currentItem;
                        final BookListBean book = adapter.getData().get(currentItem);
                        mPresenter.deleteBook(mContext, book.getId());
                    }
                },
                "确定要删除吗?", null);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens WebActivity with the tapped book's fields; user_id and id are sent as strings
        // through "" concatenation.
        Intent intent = new Intent(mContext, WebActivity.class);
        BookListBean book = this.adapter.getData().get(position);
        intent.putExtra("uuid", book.getUuid());
        intent.putExtra("author", book.getAuthor());
        intent.putExtra("title", book.getTitle());
        intent.putExtra("cover", book.getCover());
        intent.putExtra("user_id", "" + book.getUser_id());
        intent.putExtra("id", "" + book.getId());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the observer from writing files or starting the AR screen after the view
        // is gone; the field is then cleared.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void shareWeiBo(SHARE_MEDIA share, String url, String title, String author, String cover) {
        // Builds the share card: the title in 《》 followed by the author, a thumbnail taken from
        // the cover URL and a fixed description.
        UMWeb web = new UMWeb(url);
        web.setTitle("《" + title + "》" + ",作者：" + author);//标题
        web.setThumb(new UMImage(mContext, cover));
        web.setDescription("来自游否");//描述
        new ShareAction(getActivity())
                .withMedia(web)
                .setPlatform(share)//传入平台
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Share errors are only logged; a cancel shows a toast, and start and
                        // result do nothing.
                        Log.i("TAGTAG", "错误" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showShort("取消分享");
                    }
                })
                .share();
    }

    @Override
    protected int getLayoutId() {
        // Layout that initView looks up its views in.
        return R.layout.bookshelf_layout;
    }
}
