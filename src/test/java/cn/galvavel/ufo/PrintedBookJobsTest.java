/*
 * Drives the printed-book flow in Robolectric against the Backend test server. It starts from
 * published notes made through CreateBookPresenter, printed from the Travels tab or the note's
 * details into SettingCoverActivity. The cover's title, author, template and background then lead
 * to GalleryActivity, where pages get descriptions, places, deletions and media uploads, and the
 * flow ends at the book's WebActivity, the bookshelf with sharing, deleting and the AR scanner,
 * and re-editing. Most tests begin with start, which logs in and returns MainActivity with the
 * record of started activities emptied, and move on with next, which builds whatever activity the
 * previous one started. Gallery positions follow one layout: 扉页 at 0, 序言 at 1, then each day's
 * header followed by its photos. Results are passed back by hand with receiveResult, and saved
 * books are read back through travel_book/view.
 */
package cn.galvavel.ufo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.CrateBookBean;
import cn.galvavel.ufo.bean.DaysBean;
import cn.galvavel.ufo.bean.ItemsBean;
import cn.galvavel.ufo.bean.PhotosBean;
import cn.galvavel.ufo.contract.GalleryContract;
import cn.galvavel.ufo.easyar.ArMainActivity;
import cn.galvavel.ufo.presenter.GalleryPresenter;
import cn.galvavel.ufo.view.fragment.BookshelfFragment;
import cn.galvavel.ufo.view.fragment.MyFragment;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.MediaBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.UploadDetail;
import cn.galvavel.ufo.listener.UploadImgListener;
import cn.galvavel.ufo.utils.QiNiuUtils;
import cn.galvavel.ufo.bean.greendao.MediaBeanDao;
import cn.galvavel.ufo.view.customview.GalleryDialogApi;
import cn.galvavel.ufo.bean.ExtraBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.bean.YqExtraBean;
import cn.galvavel.ufo.contract.CreateBookContract;
import cn.galvavel.ufo.presenter.CreateBookPresenter;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.view.activity.AgainSettingCoverActivity;
import cn.galvavel.ufo.view.activity.GalleryActivity;
import cn.galvavel.ufo.view.activity.LocationSelectionActivity;
import cn.galvavel.ufo.view.activity.MainActivity;
import cn.galvavel.ufo.view.activity.PreviewActivity;
import cn.galvavel.ufo.view.activity.SettingCoverActivity;
import cn.galvavel.ufo.view.activity.WebActivity;
import cn.galvavel.ufo.view.activity.YqDetailsActivity;
import cn.galvavel.ufo.view.fragment.TravelsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Printed books: from a travel note to the cover, the pages, the bookshelf and the re-edit. */
@RunWith(RobolectricTestRunner.class)
public class PrintedBookJobsTest {

    /** 打印成书 from the Travels menu and from the note's details both open the cover screen with the note. */
    @Test
    public void printFromTravelsMenuAndDetailsOpensCover() throws Exception {
        MainActivity main = start("13810000001");
        // Two photos on the first day and one two days later; the default template writes the
        // start date's month in Chinese.
        note(main, "海边三日", "序言文字", "2024-05-01", "2024-05-01", "2024-05-03");
        Activity cover = printFromTravels(main);
        assertTrue(cover instanceof SettingCoverActivity);
        assertEquals("海边三日", text(cover, R.id.cover_adtv));
        // The author defaults to the user's nickname from the login.
        assertEquals("微信用户0001", text(cover, R.id.cover_zztv));
        assertEquals("五月", text(cover, R.id.month_tv));
        cover.finish();

        // A tap on the note row opens its details, whose make_book leads to the cover with the
        // same title.
        RecyclerView list = Backend.tab(main, TravelsFragment.class).getView().findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        Activity details = next(main);
        assertTrue(details instanceof YqDetailsActivity);
        Backend.await(() -> text(details, R.id.travel_tv).equals("海边三日") && details.findViewById(R.id.make_book).isShown());
        details.findViewById(R.id.make_book).performClick();
        Activity cover2 = next(details);
        assertTrue(cover2 instanceof SettingCoverActivity);
        assertEquals("2024", text(cover2, R.id.year_tv));
        assertEquals("海边三日", text(cover2, R.id.adress_et));
    }

    /** Template and background, then the pages, then travel_book/create and the book's web page. */
    @Test
    public void coverThenGalleryCreatesBookAndOpensIt() throws Exception {
        MainActivity main = start("13810000002");
        note(main, "山城", "一路向西", "2024-07-01", "2024-07-01", "2024-07-03");
        Activity cover = printFromTravels(main);
        // The second template writes the month as an English abbreviation and becomes template_id
        // 2.
        cover.findViewById(R.id.format_fl).performClick();
        RecyclerView templates = cover.findViewById(R.id.bs_recycleview);
        Backend.await(() -> templates.getChildCount() > 1);
        templates.getChildAt(1).performClick();
        assertEquals("JUL", text(cover, R.id.month_tv));
        cover.findViewById(R.id.background_fl).performClick();
        RecyclerView backgrounds = cover.findViewById(R.id.background_rv);
        Backend.await(() -> backgrounds.getChildCount() > 3);
        // The background list holds one item more than the note's three photos.
        assertEquals(3 + 1, backgrounds.getAdapter().getItemCount());
        // Row 2 picks the note's photo with index 1; note names photos uid_(1000 + i).png, hence a
        // cover href ending in _1001.png.
        backgrounds.getChildAt(2).performClick();
        cover.findViewById(R.id.wc_tv).performClick();

        Activity gallery = next(cover);
        assertEquals(2, gallery.getIntent().getIntExtra("template_id", 0));
        String coverHref = gallery.getIntent().getStringExtra("coverpath");
        assertTrue(coverHref.endsWith("_1001.png"));
        // 扉页, 序言, DAY 1, two photos, DAY 3, one photo
        assertEquals("扉页 / 7", text(gallery, R.id.index_tv));
        // Days are numbered from the start date, so the third day's header reads DAY 3 though only
        // two days have photos.
        assertEquals(7, ((RecyclerView) gallery.findViewById(R.id.main_recycle1)).getAdapter().getItemCount());
        page(gallery, 1);
        assertEquals("序言 / 7", text(gallery, R.id.index_tv));
        assertEquals("一路向西", ((TextView) gallery.findViewById(R.id.cz_ms_ll).findViewById(R.id.ms_tv)).getText().toString());
        page(gallery, 5);
        // Position 5 shows as 6 / 7: the index counts from 1, with 扉页 and 序言 at 0 and 1.
        assertEquals("6 / 7", text(gallery, R.id.index_tv));
        assertTrue(pageView(gallery, 5).toString(), Backend.screen(pageView(gallery, 5)).contains("DAY 3"));

        // wc_tv creates the book, opens its page and closes the gallery.
        gallery.findViewById(R.id.wc_tv).performClick();
        Activity web = next(gallery);
        assertTrue(web instanceof WebActivity);
        assertTrue(gallery.isFinishing());
        assertEquals("山城", text(web, R.id.title_tv));
        assertEquals("微信用户0002", text(web, R.id.author_tv));
        // The stored book keeps only the two days with photos, with 2 and 1 photos.
        JsonObject book = Backend.get("travel_book/view?uuid=" + web.getIntent().getStringExtra("uuid"));
        assertEquals(2, book.get("template_id").getAsInt());
        assertEquals(coverHref, book.get("cover").getAsString());
        assertEquals("一路向西", book.get("description").getAsString());
        assertEquals(2, book.getAsJsonArray("items").size());
        assertEquals(2, book.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("photos").size());
        assertEquals(SPUtils.getInstance().getString("uid"), web.getIntent().getStringExtra("user_id"));
    }

    /** The title and author rules, in the order the cover screen checks them. */
    @Test
    public void coverRefusesEmojiOverlongAndEmptyNames() throws Exception {
        MainActivity main = start("13810000003");
        note(main, "古镇", "", "2024-03-02", "2024-03-04");
        Activity cover = printFromTravels(main);
        EditText title = cover.findViewById(R.id.adress_et);
        // An emoji surrogate pair is refused with a toast and not added.
        title.getText().append("\uD83D\uDE00");
        assertEquals("暂不支持emoji", Backend.toast());
        // "@" gets the same refusal, so the filter rejects more than emoji.
        title.getText().append("@");
        assertEquals("暂不支持emoji", Backend.toast());
        title.getText().append("。");
        assertEquals("古镇。", title.getText().toString());
        // 5 units so far, 30 at most: CJK counts 2
        title.getText().append("一二三四五六七八九十一二三");
        // 5 + 12 × 2 = 29 units fit; a thirteenth CJK character would make 31, so it is cut.
        assertEquals("古镇。一二三四五六七八九十一二", title.getText().toString());

        title.setText("");
        ((KeyboardUtils.OnSoftInputChangedListener) cover).onSoftInputChanged(0);
        // With the keyboard reported hidden (height 0) and the title empty, the next button is
        // disabled.
        assertFalse(cover.findViewById(R.id.wc_tv).isEnabled());
        // The swipe presses it anyway, and the empty title is reported.
        swipeLeftOnLastTab(cover);
        assertEquals("请填写书名", Backend.toast());
        cover.findViewById(R.id.title_fl).performClick();
        touch(cover.findViewById(R.id.container), 300, 300); // a tap after the swipe stays on 书名
        assertTrue(cover.findViewById(R.id.title_fl).isSelected());
        title.setText("古镇");
        ((EditText) cover.findViewById(R.id.nick_name)).setText("");
        ((KeyboardUtils.OnSoftInputChangedListener) cover).onSoftInputChanged(0);
        // With the title back, the empty author is the next rule.
        swipeLeftOnLastTab(cover);
        assertEquals("请填写作者", Backend.toast());
        // Neither refusal started the gallery.
        assertEquals(null, shadowOf(cover).getNextStartedActivity());
        ((EditText) cover.findViewById(R.id.nick_name)).setText("我"); // the keyboard still up
        // The author typed without a keyboard event still reaches the gallery intent's author
        // extra.
        swipeLeftOnLastTab(cover);
        assertEquals("我", shadowOf(cover).getNextStartedActivity().getStringExtra("author"));
    }

    /** A page's description and place, and deleting pages down to the last photo; the book keeps them. */
    @Test
    public void galleryEditsDescriptionPlaceAndDeletesPages() throws Exception {
        MainActivity main = start("13810000004");
        note(main, "江南", "水乡", "2024-04-01", "2024-04-02", "2024-04-02");
        Activity cover = printFromTravels(main);
        cover.findViewById(R.id.wc_tv).performClick();
        Activity gallery = next(cover);
        touch(gallery.findViewById(R.id.viewpager), 300, 300, 300);
        touch(gallery.findViewById(R.id.viewpager), 100, 100); // a tap on 扉页 left of where the last press ended
        assertFalse(gallery.isFinishing());
        // 扉页, 序言, DAY 1, photo, DAY 2, photo, photo
        page(gallery, 6);
        // After delete_im on the last photo, the page offers add_ms_ll instead.
        gallery.findViewById(R.id.delete_im).performClick();
        assertTrue(gallery.findViewById(R.id.add_ms_ll).isShown());
        gallery.findViewById(R.id.add_ms_ll).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText ms = sheet.findViewById(R.id.ms_edit);
        // An empty description is refused.
        sheet.findViewById(R.id.dialog_wc_tv).performClick();
        assertEquals("请添加描述", Backend.toast());
        ms.getText().append("\uD83C\uDF0A");
        assertEquals("暂不支持emoji", Backend.toast());
        ms.getText().append("桥上看船。");
        sheet.findViewById(R.id.dialog_wc_tv).performClick();
        // A valid description closes the sheet and shows on the page.
        assertFalse(sheet.isShowing());
        assertEquals("桥上看船。", ((TextView) gallery.findViewById(R.id.cz_ms_ll).findViewById(R.id.ms_tv)).getText().toString());

        gallery.findViewById(R.id.gallery_ll).performClick();
        Activity places = next(gallery);
        // The place screen gets the page's current place, the one note gave the photo with index
        // 2.
        assertEquals("外滩2", places.getIntent().getStringExtra("selectstr"));
        places.findViewById(R.id.dialog_wc_tv).performClick();
        // Confirming with no place picked is refused.
        assertEquals("请选择一个地点", Backend.toast());
        RecyclerView pois = places.findViewById(R.id.recyclerView);
        Backend.await(() -> pois.getChildCount() > 1);
        // The row's text is kept to compare with what the page shows after the pick.
        String poi = ((TextView) Backend.find(pois.getChildAt(1), null)).getText().toString();
        pois.getChildAt(1).performClick();
        places.findViewById(R.id.dialog_wc_tv).performClick();
        assertEquals(10000, shadowOf(places).getResultCode());
        // The place screen's result intent is handed to the gallery by hand.
        shadowOf(gallery).receiveResult(places.getIntent(),
                10000, shadowOf(places).getResultIntent());
        assertEquals(poi, text(gallery, R.id.gallery_tv));

        // deleting DAY 2's first photo keeps its header; deleting day 1's only photo drops DAY 1 and renumbers
        page(gallery, 5);
        gallery.findViewById(R.id.delete_page).performClick();
        confirm("确定要删除这张照片吗?");
        // Position 5 is DAY 2's first photo; DAY 2 keeps one photo, so only that page goes, 7 to
        // 6.
        assertEquals(6, ((RecyclerView) gallery.findViewById(R.id.main_recycle1)).getAdapter().getItemCount());
        page(gallery, 3);
        gallery.findViewById(R.id.delete_page).performClick();
        confirm("确定要删除这张照片吗?");
        // Position 3 is DAY 1's only photo, so it and its header both go, 6 to 4, and the former
        // DAY 2 header now reads DAY 1 at position 2.
        assertEquals(4, ((RecyclerView) gallery.findViewById(R.id.main_recycle1)).getAdapter().getItemCount());
        page(gallery, 2);
        assertTrue(Backend.screen(pageView(gallery, 2)).contains("DAY 1"));
        page(gallery, 3);
        gallery.findViewById(R.id.delete_page).performClick();
        // The only photo left cannot be deleted.
        assertEquals("请至少保留一张照片", Backend.toast());

        gallery.findViewById(R.id.wc_tv).performClick();
        Activity web = next(gallery);
        JsonObject book = Backend.get("travel_book/view?uuid=" + web.getIntent().getStringExtra("uuid"));
        // One day remains, its photo carrying the new description and place.
        assertEquals(1, book.getAsJsonArray("items").size());
        JsonObject photo = book.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals("桥上看船。", photo.get("description").getAsString());
        assertEquals(poi, photo.get("location").getAsString());
    }

    /**
     * Local media as the album scan gives them are uploaded while the pages show (the wide video cropped
     * first, a photo this user uploaded before skipped); 完成 waits for the uploads, then creates the book.
     */
    @Test
    public void galleryUploadsLocalMediaInAdvanceThenCreates() throws Exception {
        MainActivity main = start("13810000005");
        String uid = SPUtils.getInstance().getString("uid");
        long day = 1717207200000L; // 2024-06-01 10:00 +08
        List<PictureDetails> media = new ArrayList<>();
        // Four album files: two photos an hour apart, one two hours in already uploaded by this
        // user (reserve set), and a wide video a day later.
        media.add(local(main, "a.jpg", day, 800, 600, null));
        media.add(local(main, "b.jpg", day + 3600000L, 600, 800, null));
        media.add(local(main, "c.jpg", day + 7200000L, 800, 800, uid));
        media.add(local(main, "v.mp4", day + 86400000L, 1920, 1080, null));
        // The pages come as a sticky EventBus event, so the gallery built afterwards still
        // receives it.
        EventBus.getDefault().postSticky(new EventBean(8, media));
        Intent intent = new Intent(main, GalleryActivity.class).putExtra("title", "家门口").putExtra("author", "我")
                .putExtra("template_id", 3).putExtra("cover", day + 3600000L).putExtra("coverpath", media.get(1).getPath());
        Activity gallery = pressDoneBeforeUploads(intent).get();

        // Pages run 扉页, 序言, DAY 1, three photos, DAY 2, the video, so the video is at 7.
        page(gallery, 7);
        assertTrue(gallery.findViewById(R.id.ar_ll).isShown());
        // ar_im plays that page's video in video_view1 from its local path.
        pageView(gallery, 7).findViewById(R.id.ar_im).performClick();
        android.widget.VideoView video = pageView(gallery, 7).findViewById(R.id.video_view1);
        assertTrue(video.isShown());
        assertEquals(media.get(3).getPath(), shadowOf(video).getVideoPath());

        // The book's page starts only after every upload is done.
        Activity web = next(gallery);
        assertFalse(GalleryDialogApi.getInstance().isShow());
        String domain = CacheDiskUtils.getInstance().getString("qiniu_pic_domain");
        // Each file is stored as uid_date with its extension: the first photo and the video are
        // there, while the one uploaded before was skipped (404).
        assertEquals(200, status(domain + "/" + uid + "_" + day + ".png"));
        assertEquals(404, status(domain + "/" + uid + "_" + (day + 7200000L) + ".png"));
        assertEquals(200, status(domain + "/" + uid + "_" + (day + 86400000L) + ".mp4"));
        // The cropped video is written under VIDEOPATH, named by its date.
        assertTrue(new File(GlobalConstance.VIDEOPATH + (day + 86400000L) + ".mp4").exists());
        // After upload the MediaBean row records this user as reserve, the same mark that made the
        // third photo skip.
        assertEquals(uid, BaseApplicationLike.getInstance().getDaoSession().getMediaBeanDao().queryBuilder()
                .where(MediaBeanDao.Properties.Path.eq(media.get(0).getPath())).unique().getReserve());
        JsonObject book = Backend.get("travel_book/view?uuid=" + web.getIntent().getStringExtra("uuid"));
        // The cover becomes the second photo's uploaded href, not its local path.
        assertEquals(domain + "/" + uid + "_" + (day + 3600000L) + ".png", book.get("cover").getAsString());
        JsonObject clip = book.getAsJsonArray("items").get(1).getAsJsonObject().getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals(domain + "/" + uid + "_" + (day + 86400000L) + ".mp4", clip.get("href").getAsString());
        // The video item has type 1.
        assertEquals(1, clip.get("type").getAsInt());
    }

    /** Builds the gallery and presses 完成; its uploads (on RxJava's new-thread scheduler) begin only once the waiting dialog shows. */
    private static ActivityController<GalleryActivity> pressDoneBeforeUploads(Intent intent) {
        // One latch holds every task on the new-thread scheduler until 完成's dialog shows, so no
        // upload can finish before the press.
        CountDownLatch pressed = new CountDownLatch(1);
        // Each Schedulers.newThread() call while the handler is set returns a scheduler that runs
        // each task on a new thread that first waits on the latch.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.from(task -> new Thread(() -> {
            try {
                pressed.await();
                task.run();
            } catch (InterruptedException e) {
                // An interrupted wait fails on that worker thread.
                throw new AssertionError(e);
            }
        }).start()));
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        gallery.get().findViewById(R.id.wc_tv).performClick();
        Backend.await(() -> GalleryDialogApi.getInstance().isShow());
        // Releasing the latch before reset lets held tasks run; reset affects only schedulers
        // asked for after it.
        pressed.countDown();
        RxJavaPlugins.reset();
        return gallery;
    }

    /** An upload the store refuses ends the wait with 上传失败. */
    @Test
    public void galleryUploadFailureEndsTheWait() throws Exception {
        MainActivity main = start("13810000009");
        List<PictureDetails> media = new ArrayList<>();
        media.add(local(main, "a.jpg", 1717207200000L, 800, 600, null));
        EventBus.getDefault().postSticky(new EventBean(8, media));
        JsonObject token = Backend.get("basic/upload_token");
        CacheDiskUtils.getInstance().put("qiniu_pic_domain", token.get("domain").getAsString());
        // The colon-delimited middle part of the token is replaced, so the store refuses the
        // upload.
        CacheDiskUtils.getInstance().put("qiniu_pic_token", token.get("qiniu_token").getAsString().replaceFirst(":[^:]+:", ":revoked:"));
        Intent intent = new Intent(main, GalleryActivity.class).putExtra("title", "家门口").putExtra("author", "我")
                .putExtra("template_id", 1).putExtra("cover", 1717207200000L).putExtra("coverpath", media.get(0).getPath());
        ActivityController<GalleryActivity> gallery = pressDoneBeforeUploads(intent);
        try {
            // The failure closes the waiting dialog with 上传失败.
            Backend.await(() -> !GalleryDialogApi.getInstance().isShow());
            assertEquals("上传失败", Backend.toast());
        } finally {
            // The refused token must not stay in the disk cache for later tests.
            CacheDiskUtils.getInstance().remove("qiniu_pic_token");
            gallery.destroy(); // it leaves EventBus, so the next test's pages reach only its own gallery
        }
    }

    /** The bookshelf from the Me tab: owner buttons, opening (the book's page), sharing and deleting books. */
    @Test
    public void bookshelfOpensSharesAndDeletesBooks() throws Exception {
        MainActivity main = start("13810000006");
        Activity empty = shelf(main);
        // With no books, delete_im and go_order are INVISIBLE.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.delete_im).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.go_order).getVisibility());
        empty.findViewById(R.id.share_im).performClick();
        // Sharing from an empty shelf only closes the menu.
        Backend.menu("微信好友"); // nothing to share: the menu just closes
        empty.finish();
        // the shelf as a tab (BookshelfFragment): its 分享 on an empty shelf shares nothing
        BookshelfFragment tab = BookshelfFragment.newInstance("书架");
        tab.setUserVisibleHint(true);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView tabBooks = tab.getView().findViewById(R.id.recyclerView);
        // The list object is kept; a different one means the server's list has replaced it.
        List<?> unloaded = ((BaseQuickAdapter<?, ?>) tabBooks.getAdapter()).getData();
        Backend.await(() -> ((BaseQuickAdapter<?, ?>) tabBooks.getAdapter()).getData() != unloaded); // the list has come
        tab.getView().findViewById(R.id.share_im).performClick();
        Backend.menu("微信好友");
        // Nothing was started to share.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        book(main, "第一本", "2024-01-02");
        book(main, "第二本", "2024-02-03");
        Activity shelf = shelf(main);
        RecyclerView books = shelf.findViewById(R.id.recyclerView);
        Backend.await(() -> books.getChildCount() > 1);
        assertEquals(2, books.getAdapter().getItemCount());
        assertTrue(shelf.findViewById(R.id.delete_im).isShown());
        assertTrue(shelf.findViewById(R.id.go_order).isShown());

        // Row 0 is the newer book.
        books.getChildAt(0).performClick();
        Activity web = next(shelf);
        assertEquals("第二本", text(web, R.id.title_tv));
        assertEquals(SPUtils.getInstance().getString("uid"), web.getIntent().getStringExtra("user_id"));
        String uuid = web.getIntent().getStringExtra("uuid");
        // The page intent carries the book's id as travel_book/view gives it.
        assertEquals(Backend.get("travel_book/view?uuid=" + uuid).get("id").getAsString(), web.getIntent().getStringExtra("id"));
        // The WebView's last URL is fetched from the server; its HTML has the title, the photo
        // with description and place, and the video with description.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view))
                .getLastLoadedUrl()).openConnection();
        assertEquals("text/html; charset=utf-8", page.getContentType());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.matches("(?s).*<h1>第二本</h1>.*<img src=\"[^\"]+\\.png\"><p>描述</p><p class=\"place\">外滩</p>"
                + ".*<video controls src=\"[^\"]+\\.mp4\"></video><p>描述</p>.*"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package the share targets lets 微信好友 start an intent to it.
        shadowOf(shelf.getPackageManager()).installPackage(wechat);
        shelf.findViewById(R.id.share_im).performClick();
        assertNotNull(Backend.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享到"));
        Backend.menu("微信好友");
        Intent shared = shadowOf(shelf).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        // The shared text is the title in 《》, the author and the share link ending in the uuid.
        assertEquals("《第二本》,作者：我 http://ufo.example/bookdemo/bookdemo/share.html?test=0&uuid=" + uuid,
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // Each delete removes the first row, the newer book first, leaving 第一本 on the server.
        shelf.findViewById(R.id.delete_im).performClick();
        Backend.menu("删除");
        confirm("确定要删除吗?");
        Backend.await(() -> books.getAdapter().getItemCount() == 1);
        assertEquals("第一本", Backend.get("travel_book/list?user_id=" + SPUtils.getInstance().getString("uid"))
                .getAsJsonArray("items").get(0).getAsJsonObject().get("title").getAsString());
        shelf.findViewById(R.id.delete_im).performClick();
        Backend.menu("删除");
        confirm("确定要删除吗?");
        // After the last delete, delete_im hides again.
        Backend.await(() -> books.getAdapter().getItemCount() == 0 && shelf.findViewById(R.id.delete_im).getVisibility() == View.INVISIBLE);
        shelf.findViewById(R.id.close_btn).performClick();
        assertTrue(shelf.isFinishing());
    }

    /**
     * The AR button fetches user/video, saves each video's first frame (https, ?vframe/jpg; the media
     * domain is already https, so the href stays as it is) as sdCardDir/Base64(href).jpg (no line breaks), merges the names into
     * "arjson" and opens the scanner.
     */
    @Test
    public void arScannerSavesVideoFramesThenOpens() throws Exception {
        MainActivity main = start("13810000007");
        String uid = SPUtils.getInstance().getString("uid");
        final String[] stored = new String[1];
        // The small video is stored under the same uid_date.mp4 key book gives that date's video,
        // so the book's video exists in the store.
        QiNiuUtils.get().upload(main, new UploadDetail(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, uid + "_2024-08-08.mp4"),
                new UploadImgListener() {
                    public void onNext(int index, int total) {
                    }

                    public void onSuccess(String key) {
                        stored[0] = key;
                    }

                    public void onError() {
                    }
                });
        Backend.await(() -> stored[0] != null);
        book(main, "有视频", "2024-08-08");
        Activity shelf = shelf(main);
        shelf.findViewById(R.id.ar_im).performClick();
        Activity ar = next(shelf);
        assertTrue(ar instanceof ArMainActivity);
        String href = CacheDiskUtils.getInstance().getString("qiniu_pic_domain") + "/" + stored[0];
        // The expected frame file name is the href in Base64 without line breaks.
        String name = android.util.Base64.encodeToString(href.getBytes(), android.util.Base64.NO_WRAP);
        assertTrue(new File(GlobalConstance.sdCardDir, name + ".jpg").length() > 0);
        assertTrue(JsonParser.parseString(CacheDiskUtils.getInstance().getString("arjson")).getAsJsonArray()
                .contains(new com.google.gson.JsonPrimitive(name)));
        // The scanner reports one loaded target.
        assertEquals("已加载 1 个识别图", text(ar, R.id.ar_tv));
    }

    /** The book page's 编辑 re-designs the cover, AgainEditBookActivity saves, 10000 brings the new title back. */
    @Test
    public void reEditCoverAndPagesSavesBackToBookPage() throws Exception {
        MainActivity main = start("13810000008");
        // With an unknown id no details arrive, so 完成 starts nothing.
        ActivityController<AgainSettingCoverActivity> early = Robolectric.buildActivity(AgainSettingCoverActivity.class,
                new Intent(main, AgainSettingCoverActivity.class).putExtra("id", "no-such-book")).setup();
        early.get().findViewById(R.id.wc_tv).performClick(); // no details (yet): 完成 waits for them
        assertEquals(null, shadowOf(early.get()).getNextStartedActivity());
        early.destroy();
        Activity web = Robolectric.buildActivity(WebActivity.class, book(main, "旧书名", "2024-09-09")).setup().get();
        web.findViewById(R.id.edit_bt).performClick();
        Activity cover = next(web);
        Backend.await(() -> "旧书名".equals(text(cover, R.id.cover_adtv)));
        // The default template writes the date's month in Chinese; the author is the saved one.
        assertEquals("九月", text(cover, R.id.month_tv));
        assertEquals("我", text(cover, R.id.cover_zztv));
        ((EditText) cover.findViewById(R.id.adress_et)).setText("");
        ((KeyboardUtils.OnSoftInputChangedListener) cover).onSoftInputChanged(0);
        // An empty title is refused on the swipe, as on the first cover screen.
        swipeLeftOnLastTab(cover);
        assertEquals("请填写书名", Backend.toast());
        cover.findViewById(R.id.title_fl).performClick();
        touch(cover.findViewById(R.id.container), 300, 300); // a tap after the swipe stays on 书名
        assertTrue(cover.findViewById(R.id.title_fl).isSelected());
        ((EditText) cover.findViewById(R.id.adress_et)).setText("新书名");
        ((KeyboardUtils.OnSoftInputChangedListener) cover).onSoftInputChanged(0);
        cover.findViewById(R.id.format_fl).performClick();
        RecyclerView templates = cover.findViewById(R.id.bs_recycleview);
        Backend.await(() -> templates.getChildCount() > 3);
        // The fourth template writes the full English month and becomes template_id 4.
        templates.getChildAt(3).performClick();
        assertEquals("SEPTEMBER", text(cover, R.id.month_tv));
        ((EditText) cover.findViewById(R.id.nick_name)).setText("新作者"); // the keyboard still up
        cover.findViewById(R.id.wc_tv).performClick();

        Activity edit = next(cover);
        // One day with a photo and a video gives 扉页, 序言, DAY 1, photo, video: 5 pages.
        assertEquals("扉页 / 5", text(edit, R.id.index_tv));
        touch(edit.findViewById(R.id.viewpager), 300, 300, 300);
        touch(edit.findViewById(R.id.viewpager), 100, 100); // a tap on 扉页 left of where the last press ended
        assertFalse(edit.isFinishing());
        // Position 3 is the photo, whose description the sheet rewrites.
        page(edit, 3);
        edit.findViewById(R.id.cz_ms_ll).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ms_edit)).setText("重写的描述");
        sheet.findViewById(R.id.dialog_wc_tv).performClick();
        edit.findViewById(R.id.wc_tv).performClick();
        // Saving finishes the editor and the cover screen; the cover's 10000 result carries the
        // new title back to the web page.
        Backend.await(() -> cover.isFinishing());
        assertTrue(edit.isFinishing());
        assertEquals(10000, shadowOf(cover).getResultCode());
        shadowOf(web).receiveResult(cover.getIntent(), 10000, shadowOf(cover).getResultIntent());
        assertEquals("新书名", text(web, R.id.title_tv));
        JsonObject saved = Backend.get("travel_book/view?uuid=" + web.getIntent().getStringExtra("uuid"));
        assertEquals("新书名", saved.get("title").getAsString());
        assertEquals("新作者", saved.get("author").getAsString());
        assertEquals(4, saved.get("template_id").getAsInt());
        assertEquals("重写的描述", saved.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("photos")
                .get(0).getAsJsonObject().get("description").getAsString());
    }

    /** The keyword search returns a picked result at once; a page far from any POI hears "未找到结果". */
    @Test
    public void placeSearchReturnsPickAndSaysNotFound() throws Exception {
        Backend.start();
        Activity start = Backend.launcher().get();
        Intent near = new Intent(start, LocationSelectionActivity.class).putExtra("latitude", 31.2397).putExtra("longitude", 121.4907)
                .putExtra("featureName", "外滩").putExtra("city", "上海市").putExtra("selectstr", "不显示地点");
        Activity places = Robolectric.buildActivity(LocationSelectionActivity.class, near).setup().get();
        Backend.await(() -> true);
        places.findViewById(R.id.input_search).performClick();
        ((EditText) places.findViewById(R.id.search_et)).setText("明珠");
        RecyclerView found = places.findViewById(R.id.search_rv);
        Backend.await(() -> found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        assertEquals(10000, shadowOf(places).getResultCode());
        assertEquals("东方明珠广播电视塔", shadowOf(places).getResultIntent().getStringExtra("featureName"));

        // A copy of the intent with coordinates far from any place; creating the screen alone
        // gives the toast.
        Intent far = new Intent(near).putExtra("latitude", 1.0).putExtra("longitude", 1.0);
        Robolectric.buildActivity(LocationSelectionActivity.class, far).setup();
        assertEquals("未找到结果", Backend.toast());
    }

    /** PreviewActivity shows the image at its "path"; the back icon closes it with the a3 exit. */
    @Test
    public void previewShowsTheGivenImage() throws Exception {
        Backend.start();
        Activity start = Backend.launcher().get();
        // 640 × 480 is written as a 64 × 48 JPEG.
        PictureDetails photo = local(start, "p.jpg", 1717207200000L, 640, 480, null);
        Activity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(start, PreviewActivity.class).putExtra("path", photo.getPath())).setup().get();
        android.widget.ImageView image = preview.findViewById(R.id.preview);
        Backend.await(() -> image.getDrawable() != null);
        preview.findViewById(R.id.back_im).performClick();
        assertTrue(preview.isFinishing());
        // back_im leaves with the a3 exit animation.
        assertEquals(R.anim.a3, shadowOf(preview).getPendingTransitionExitAnimationResourceId());
    }

    // ------------------------------------------------------------------ helpers

    /** 我的 tab, 书架: the bookshelf once its list has come. */
    private static Activity shelf(MainActivity main) throws Exception {
        // ll_wd switches to the 我的 tab.
        main.findViewById(R.id.ll_wd).performClick();
        Backend.tab(main, MyFragment.class).getView().findViewById(R.id.myBookshelf).performClick();
        Activity shelf = next(main);
        // The shelf is ready once the loading dialog is gone.
        Backend.await(() -> !GalleryDialogApi.getInstance().isShow());
        return shelf;
    }

    /**
     * A printed book of one day (a photo and a video on the upload token's media domain), made through GalleryPresenter
     * as GalleryActivity does; its page's intent.
     */
    private static Intent book(Activity context, String title, String date) throws Exception {
        String uid = SPUtils.getInstance().getString("uid");
        // The upload token's domain puts both hrefs where stored media live.
        String domain = Backend.get("basic/upload_token").get("domain").getAsString();
        List<PhotosBean> photos = new ArrayList<>();
        for (String key : new String[]{uid + "_" + date + ".png", uid + "_" + date + ".mp4"}) {
            // The photo gets id 2 and the video id 3; the video is type 1 with a 5000 duration,
            // the photo type 0 with 0.
            photos.add(new PhotosBean(photos.size() + 2, domain + "/" + key, date, "描述", "中国", "上海市",
                    "上海市", "31.23970000", "121.49070000", "外滩", new PhotosBean.ExtraBean("1600", "1200"),
                    key.endsWith(".mp4") ? 1 : 0, key.endsWith(".mp4") ? 5000 : 0));
        }
        List<ItemsBean> days = new ArrayList<>();
        days.add(new ItemsBean(1, "上海", date, "晴", photos));
        final boolean[] done = new boolean[1];
        new GalleryPresenter(new BookView() {
            @Override
            public void upDateSucc() {
                done[0] = true;
            }
        }).upDateBook(context, new CrateBookBean(1, title, photos.get(0).getHref(), "我", 12, "序言", "上海", days));
        Backend.await(() -> done[0]);
        // GalleryPresenter starts the book's page; its intent is returned for the caller to build.
        return shadowOf(context).getNextStartedActivity();
    }

    /**
     * Empty callbacks; errors are ignored here, so a failed create shows only as done staying
     * false.
     */
    private abstract static class BookView implements GalleryContract.View {
        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void onError(Throwable t) {
        }

        public void onFinish(int what) {
        }
    }

    /** A file in the album with its MediaBean row (reserve: who uploaded it), and the PictureDetails the scan makes of it. */
    private static PictureDetails local(Activity context, String name, long date, int width, int height, String reserve)
            throws Exception {
        File file = new File(context.getFilesDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is a tenth of the size each way, as JPEG at quality 90, while the row
            // records the full width and height.
            Bitmap.createBitmap(width / 10, height / 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The day is formatted in the default locale and time zone.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date(date));
        boolean video = name.endsWith(".mp4");
        MediaBean bean = new MediaBean();
        bean.setPath(file.getPath());
        bean.setPictureType(video ? "video/mp4" : "image/jpeg");
        bean.setDate(date);
        bean.setTime(time);
        bean.setWidth(width);
        bean.setHeight(height);
        bean.setCity("上海市");
        bean.setFeatureName("外滩");
        bean.setReserve(reserve);
        // The row goes into the MediaBean table, where the gallery reads reserve.
        BaseApplicationLike.getInstance().getDaoSession().getMediaBeanDao().insert(bean);
        // Videos get a 5000 duration, photos 0.
        return new PictureDetails(time, file.getPath(), "上海市", "上海市", "黄浦区", "中山东一路", video ? 5000 : 0,
                bean.getPictureType(), 31.2397, 121.4907, date, "外滩", width, height, "中国", 0);
    }

    private static int status(String url) throws Exception {
        // Opening the connection and asking for the code sends a GET; 200 means stored, 404
        // missing.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private static MainActivity start(String phone) throws Exception {
        Backend.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> true);
        // Each read removes one record until none remain.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the login's own start of the main screen
        }
        return main;
    }

    /** A published note, one photo per date, made through CreateBookPresenter as YqEditActivity does. */
    private static void note(Activity context, String title, String description, String... dates) {
        // dates must hold at least one date, since the first and last give the note's span.
        List<UploadItemsBean> items = new ArrayList<>();
        List<DaysBean> days = new ArrayList<>();
        String uid = SPUtils.getInstance().getString("uid");
        for (int i = 0; i < dates.length; i++) {
            // Each photo's href is uid_(1000 + i).png and its place 外滩 plus the index, so tests
            // can predict them.
            String href = GlobalConstance.getBaseUrl("media/" + uid + "_" + (1000 + i) + ".png");
            items.add(new UploadItemsBean("m" + i, "说明" + i, href, href, 0, dates[i], 121.4907 + i * 0.001, 31.2397, 0,
                    "外滩" + i, new ExtraBean("4000", "3000"), "中国", "上海市", "上海市"));
            days.add(new DaysBean(dates[i], "第" + i + "天"));
        }
        YqExtraBean extra = new YqExtraBean();
        extra.setDays(days);
        UploadBean bean = new UploadBean(title, dates[0], dates[dates.length - 1], description, "", extra, items, "k",
                items.get(0).getHref());
        final ResultInfo[] done = new ResultInfo[1];
        new CreateBookPresenter(new NoteView() {
            @Override
            public void uploadeSucc(ResultInfo r) {
                done[0] = r;
            }
        }).uploade(context, bean);
        // Waits for the publish to answer.
        Backend.await(() -> done[0] != null);
    }

    private abstract static class NoteView implements CreateBookContract.View {
        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void onError(Throwable t) {
        }

        public void onFinish(int what) {
        }
    }

    /** The Travels tab's first note, menu 打印成书: the cover screen. */
    private static Activity printFromTravels(MainActivity main) throws Exception {
        // ll_yj switches to the Travels tab.
        main.findViewById(R.id.ll_yj).performClick();
        RecyclerView list = Backend.tab(main, TravelsFragment.class).getView().findViewById(R.id.recyclerView);
        // Waits for the adapter, an item and a laid-out row.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.action_image).performClick();
        Backend.menu("打印成书");
        Activity cover = next(main);
        // The cover screen is ready once it lists more than one template.
        Backend.await(() -> ((RecyclerView) cover.findViewById(R.id.bs_recycleview)).getAdapter().getItemCount() > 1);
        return cover;
    }

    /** On the 背景 tab, a left swipe over the cover preview presses 下一步 (enabled or not). */
    private static void swipeLeftOnLastTab(Activity cover) {
        // On the 背景 tab the swipe goes from x 300 to x 100 at y 200 within 60 ms.
        cover.findViewById(R.id.background_fl).performClick();
        View preview = cover.findViewById(R.id.container);
        long t = android.os.SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** One press on v, moving through these x in turn (down, moves, up), at y 200. */
    private static void touch(View v, float... x) {
        // Events are 10 ms apart; one x gives only DOWN, two give DOWN and UP, more put MOVEs
        // between.
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < x.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == x.length - 1 ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, action, x[i], 200, 0));
        }
    }

    /** Swipes the book's pager to this page; the strip follows and the bars change. */
    private static void page(Activity gallery, int n) {
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(n);
        TextView index = gallery.findViewById(R.id.index_tv);
        // n 0 gives 扉页, 1 gives 序言, and otherwise n + 1 and " /", e.g. 5 gives "6 /".
        String want = n == 0 ? "扉页" : n == 1 ? "序言" : (n + 1) + " /";
        // Idles the main looper at most 50 × 100 ms, five seconds of simulated time.
        for (int i = 0; i < 50 && !index.getText().toString().startsWith(want); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(index.getText().toString(), index.getText().toString().startsWith(want));
    }

    /** The pager's page view for position n. */
    private static View pageView(Activity gallery, int n) {
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are found by an Integer tag equal to their position; only pages the pager has
            // created are found.
            if (Integer.valueOf(n).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + n);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the question asked last (UshoUtils.showSimpleDialog). */
    private static void confirm(String question) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question must appear in the dialog before its positive button is pressed.
        assertNotNull(question, Backend.find(d.getWindow().getDecorView(), question));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> true);
    }

    /** The activity the given one started last, created as the system would. */
    private static Activity next(Activity from) throws Exception {
        // Waits for a started activity, then builds its class from the intent's component and
        // takes it through create, start and resume.
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        Backend.await(() -> true);
        return a;
    }
}
