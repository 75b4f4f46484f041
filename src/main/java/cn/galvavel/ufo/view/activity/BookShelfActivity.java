/*
 * Shows the user's books as a horizontal gallery and acts on the book centred in it: open, share,
 * delete, order, or export video frames for the AR screen. The activity is the view of
 * FragmentPresenter. Click handlers call presenter methods, and the presenter reports back through
 * the Succe/Succ callbacks and getVideoList, which update the adapter or start the next screen.
 * Two pieces of state tie requests to their replies: position records which item a delete was for,
 * and the gallery's selected position picks the book for order, share and delete.
 */
package cn.galvavel.ufo.view.activity;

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
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.BookListBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.MyResultBean;
import cn.galvavel.ufo.bean.RemindBean;
import cn.galvavel.ufo.bean.SaveBean;
import cn.galvavel.ufo.bean.VideoListBean;
import cn.galvavel.ufo.contract.FragmentContract;
import cn.galvavel.ufo.easyar.ArMainActivity;
import cn.galvavel.ufo.presenter.FragmentPresenter;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.customview.MyLoadingDialogApi;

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

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

public class BookShelfActivity extends BaseMvpActivity<FragmentPresenter> implements FragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private PullToRefreshAdapter adapter = null;
    /**
     * Only ever set to 1, so each load asks for the first page.
     */
    private int mNextRequestPage = 1;
    private GalleryLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private TextView again_load;
    private ImageView close_btn;
    private ImageView go_order;
    private ImageView delete_im;
    private ImageView ar_im;
    private ImageView share_im;
    /**
     * Index of the book whose delete is in flight; it is set in the delete dialog and read in
     * deleteSucc.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf);
        initView();
        refresh();
    }

    private void initView() {
        close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        ar_im = findViewById(R.id.ar_im);
        ar_im.setOnClickListener(this);
        share_im = findViewById(R.id.share_im);
        share_im.setOnClickListener(this);
        delete_im = findViewById(R.id.delete_im);
        delete_im.setOnClickListener(this);
        go_order = findViewById(R.id.go_order);
        go_order.setOnClickListener(this);
        // The presenter is created here, so refresh in onCreate must run after initView.
        mPresenter = new FragmentPresenter(this);
        again_load = findViewById(R.id.again_load);
        again_load.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        // Attaches the gallery layout to the list with item 0 selected; every later
        // getCurSelectedPosition call reads from this manager.
        layoutManager.attach(mRecyclerView, 0);
        adapter = new PullToRefreshAdapter(R.layout.book_list_item, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

    }


    @Override
    public void getDataListSucce(DataResultBean<BookListBean> bean) {
        //刷新成功
        again_load.setVisibility(View.GONE);
        // A null bean or item list leaves the current data and buttons unchanged.
        if (bean != null && bean.items != null) {
            adapter.setNewData(bean.items);
            String uid = SPUtils.getInstance().getString("uid");
            // Order and delete show only when the first book belongs to the stored uid, and an
            // empty list hides them. For example, uid "42" and a first user_id of 42 compare equal
            // as strings.
            if (bean.items.size() > 0 && uid.equals(String.valueOf(bean.items.get(0).getUser_id()))) {
                go_order.setVisibility(View.VISIBLE);
                delete_im.setVisibility(View.VISIBLE);
            } else {
                go_order.setVisibility(View.INVISIBLE);
                delete_im.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void getVolumesSucce(MyResultBean<RemindBean> bean) {
        if (bean != null && bean.result != null) {
            List<RemindBean> items = bean.result.items;
            // Posted sticky so the activity started next can still receive the result after it
            // subscribes.
            EventBus.getDefault().postSticky(bean);
            // Two or more volumes open RemindActivity; one or zero go straight to OrderActivity.
            if (items.size() > 1) {
                startActivity(new Intent(this, RemindActivity.class));
            } else {
                startActivity(new Intent(this, OrderActivity.class));
            }
        }
    }

    @Override
    public void getVideoList(List<VideoListBean> items) {
        saveImage(items);
    }


    private void saveImage(List<VideoListBean> items) {
        // Not dismissed on success here: onPause hides it once the AR screen covers this one, and
        // onError hides it on failure.
        MyLoadingDialogApi.getInstance().showDialog(this, false, null);
        // Collects the Base64 file names of every frame that exists on disk after this run; both
        // the producer and the observer thread add to it.
        Set<String> list = new HashSet<>();
        Observable.create(new ObservableOnSubscribe<SaveBean>() {
            @Override
            public void subscribe(ObservableEmitter<SaveBean> emitter) throws Exception {
                for (int i = 0; i < items.size(); i++) {
                    String href = items.get(i).getHref();
                    if (!href.contains("https")) {
                        href = href.replace("http", "https");
                    }
                    // The Base64 of the URL names the cached JPEG, so the lookup here and the save
                    // in onNext compute the same path.
                    String name = android.util.Base64.encodeToString(href.getBytes(), Base64.NO_WRAP);
                    File file = new File(GlobalConstance.sdCardDir, name + ".jpg");
                    // Frames already cached are recorded directly, and no image is fetched for
                    // them.
                    if (FileUtils.isFileExists(file)) {
                        list.add(name);
                    } else {
                        // 取视频第一帧作为图片
                        String frameUrl = href + "?vframe/jpg/offset/0";
                        // submit().get() blocks until the bitmap loads, which is why this runs on
                        // the io scheduler; a load failure throws and ends the stream through
                        // onError.
                        Bitmap saveBitmap = Glide.with(BookShelfActivity.this)
                                .asBitmap() //必须
                                .load(frameUrl)
                                .submit()
                                .get();
                        emitter.onNext(new SaveBean(saveBitmap, href));
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Observer<SaveBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(SaveBean saveBean) {
                // Makes sure the cache folder exists before the first save.
                FileUtils.createOrExistsDir(GlobalConstance.sdCardDir);
                boolean saved;
                String href = saveBean.getPath();
                String name = android.util.Base64.encodeToString(href.getBytes(), Base64.NO_WRAP);
                File file = new File(GlobalConstance.sdCardDir, name + ".jpg");
                // Checks again because the file may have been written since the producer looked;
                // only a successful save adds the name.
                if (!FileUtils.isFileExists(file)) {
                    saved = ImageUtils.save(saveBean.getSaveBitmap(), file, Bitmap.CompressFormat.JPEG);
                    if (saved) {
                        list.add(name);
                    }
                } else {
                    list.add(name);
                }
            }


            @Override
            public void onError(Throwable e) {
                // The observer runs on a new background thread, so the dialog is hidden through
                // the UI thread.
                BookShelfActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MyLoadingDialogApi.getInstance().hideLoadingDialoge();
                    }
                });
            }

            @Override
            public void onComplete() {
                // Merges the names saved by earlier runs from the "arjson" disk cache entry, so
                // the stored set only grows; a null result is skipped.
                String arjson = CacheDiskUtils.getInstance().getString("arjson");
                Set<String> lists = GsonUtils.fromJson(arjson, new TypeToken<Set<String>>() {
                }.getType());
                if (lists != null) {
                    list.addAll(lists);
                }
                String listjson = GsonUtils.toJson(list);
                // The merged set is written back as JSON before the AR screen opens.
                CacheDiskUtils.getInstance().put("arjson", listjson);
                Intent intent = new Intent(BookShelfActivity.this, ArMainActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void deleteSucc() {
        // Removes the index recorded when the delete was confirmed, not the current selection.
        adapter.remove(position);
        // Once the last book is gone, the shelf is reloaded from page 1.
        if (adapter.getData().size() == 0) {
            //全部删除刷新书架
            refresh();
        }
    }

    @Override
    public void upDateSucc(BookDetaileBean<BookDetaoleBean> value) {
        // A non-null update result reveals again_load. Tapping it calls refresh, and a successful
        // reload hides it again.
        if (value != null) {
            //更新成功显示重新加载
            again_load.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // This also closes the loading dialog that saveImage leaves open when ArMainActivity
        // starts.
        MyLoadingDialogApi.getInstance().hideLoadingDialoge();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.again_load:
                refresh();
                break;
            case R.id.ar_im:
                // Fetches the user's videos; the reply arrives in getVideoList, which starts the
                // frame export.
                mPresenter.getuserVideo(BookShelfActivity.this);
                break;
            case R.id.close_btn:
                finish();
                break;
            case R.id.delete_im:
                new BottomMenuFragment(this).addMenuItems(new MenuItem("删除", MenuItem.MenuItemStyle.STRESS))
                        .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                            @Override
                            public void onItemClick(TextView textView, int position) {
                                showDeleteDialog();
                            }
                        })
                        .show();
                break;
            case R.id.float_btn:
                MobclickAgent.onEvent(BookShelfActivity.this, "creation_book");
                Intent intent = new Intent(this, ChooseJourneyActivity.class);
                intent.putExtra("isYj", false);
                startActivity(intent);
                break;
            case R.id.go_order:
                // The gallery's centred item decides which book is ordered; the result comes back
                // in getVolumesSucce.
                int curSelectedPosition = layoutManager.getCurSelectedPosition();
                BookListBean bookListBean = adapter.getData().get(curSelectedPosition);
                int id = bookListBean.getId();
                mPresenter.getVolumes(id, this);
                break;
            case R.id.share_im:
                new BottomMenuFragment(this).setTitle("分享到")
                        .addMenuItems(new MenuItem("微信好友", MenuItem.MenuItemStyle.COMMON))
                        .addMenuItems(new MenuItem("微信朋友圈", MenuItem.MenuItemStyle.COMMON))
                        .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                            @Override
                            public void onItemClick(TextView textView, int position) {
                                int cur = layoutManager.getCurSelectedPosition();
                                // Guards against a selection past the end of the list, for example
                                // right after the last book was removed.
                                if (cur >= adapter.getData().size()) {
                                    return;
                                }
                                BookListBean data = adapter.getData().get(cur);
                                String mShareUrl = "http://ufo.example/bookdemo/bookdemo/share.html?test=0&uuid=" + data.getUuid();
                                switch (position) {
                                    case 1:
                                        shareWeiBo(SHARE_MEDIA.WEIXIN, mShareUrl, data.getTitle(), data.getAuthor(), data.getCover());
                                        break;
                                    case 2:
                                        shareWeiBo(SHARE_MEDIA.WEIXIN_CIRCLE, mShareUrl, data.getTitle(), data.getAuthor(), data.getCover());
                                        break;
                                }

                            }
                        })
                        .show();
                break;
        }
    }

    private void refresh() {
        // Resets paging before asking the presenter; the reply arrives in getDataListSucce.
        mNextRequestPage = 1;
        mPresenter.getData(String.valueOf(mNextRequestPage), this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, WebActivity.class);
        // Uses the field through this, because the parameter named adapter shadows it; the numeric
        // ids are passed as strings.
        BookListBean data = this.adapter.getData().get(position);
        intent.putExtra("uuid", data.getUuid());
        intent.putExtra("author", data.getAuthor());
        intent.putExtra("title", data.getTitle());
        intent.putExtra("cover", data.getCover());
        intent.putExtra("user_id", "" + data.getUser_id());
        intent.putExtra("id", "" + data.getId());
        startActivity(intent);
    }

    private void showDeleteDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is read when the user confirms and is stored in position, so
                // deleteSucc removes the same item.
                int curSelectedPosition = layoutManager.getCurSelectedPosition();
                position = curSelectedPosition;
                BookListBean bookListBean = adapter.getData().get(curSelectedPosition);
                mPresenter.deleteBook(BookShelfActivity.this, bookListBean.getId());

            }
        };
        String msg = "确定要删除吗?";
        UshoUtils.showSimpleDialog(this, listener, msg, null);
    }

    private void shareWeiBo(SHARE_MEDIA shareMedia, String mShareUrl, String title, String author, String cover) {
        UMWeb web = new UMWeb(mShareUrl);
        // For title T and author A the card title reads 《T》,作者：A.
        web.setTitle("《" + title + "》,作者：" + author);
        web.setThumb(new UMImage(this, cover));
        web.setDescription("来自游否");
        // Only errors are logged and cancellation shown as a toast; start and success are ignored.
        new ShareAction(this).withMedia(web).setPlatform(shareMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.i("TAGTAG", "错误" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showShort("取消分享");
            }
        }).share();
    }
}
