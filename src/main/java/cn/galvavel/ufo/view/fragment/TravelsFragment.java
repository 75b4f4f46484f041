/*
 * Shows the signed-in user's travel notes as a paged list with pull-to-refresh and load-more
 * driven by the adapter. refresh resets page to 1 and asks HomePresenter for the list, using the
 * uid stored in SPUtils. The presenter answers through myBookList, which replaces or appends rows
 * depending on page and then sets the load-more footer, and through onFinish, which stops the
 * refresh animation. Tapping an item's child view opens a bottom menu whose choices go back to the
 * presenter, and a confirmed delete ends in deleteSucc. An EventBus event whose whate is 1 also
 * triggers a reload without the loading indicator.
 */
package cn.galvavel.ufo.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.HomeAdapter;
import cn.galvavel.ufo.base.BaseMvpFragment;
import cn.galvavel.ufo.bean.BookItem;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.contract.HomeContract;
import cn.galvavel.ufo.presenter.HomePresenter;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.activity.ChooseJourneyActivity;
import cn.galvavel.ufo.view.activity.YqDetailsActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

public class TravelsFragment extends BaseMvpFragment<HomePresenter> implements HomeContract.View,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    /**
     * Page number of the latest request; 1 means the list is replaced rather than appended, and
     * myBookList reads it to choose both the data update and the footer state.
     */
    private int page = 1;
    private SmartRefreshLayout swipeLayout;
    private TextView empty_tv;
    /**
     * Adapter index of the item whose child view was last tapped; the bottom menu, the delete
     * dialog and deleteSucc all read it, so onItemChildClick must set it first.
     */
    private int position;
    private CircleImageView float_btn;
    /**
     * 标题的文本
     */
    private TextView mTv_title;
    /**
     * Title read from the fragment arguments; it stays null when no arguments were supplied.
     */
    private String mTitle;
    public static final String BUNDLE_KEY_TITLE = "key_title";

    /**
     * 用来创建Fragment
     *
     * @param title
     * @return Fragment
     */
    public static TravelsFragment newInstance(String title) {
        // The title goes into the arguments bundle rather than a field so it survives the system
        // recreating the fragment; onCreate reads it back.
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        TravelsFragment fragment = new TravelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields an empty string instead of null.
            mTitle = arguments.getString(BUNDLE_KEY_TITLE, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_travels_tab;
    }

    /**
     * Runs on the main thread because refresh leads to view updates; only events whose whate is 1
     * reload the list, and they do so without the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRefresh(EventBean eventBean) {
        if (eventBean != null && eventBean.getWhate() == 1) {
            refresh(false);
        }
    }

    @Override
    public void initData() {
        // Registration pairs with the unregister in onDestroy; the presenter is created before the
        // first refresh because refresh does nothing while mPresenter is null.
        EventBus.getDefault().register(this);
        mPresenter = new HomePresenter(this);
        refresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that was never registered, for example when
        // initData did not run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void refresh(boolean showLoading) {
        if (mPresenter != null) {
            // Resetting page to 1 makes myBookList replace the adapter data instead of appending
            // to it.
            page = 1;
            mPresenter.getBookList(mContext, page, SPUtils.getInstance().getString("uid"), showLoading);
        }
    }

    @Override
    protected void initView(View view) {
        BarUtils.setStatusBarColor(view.findViewById(R.id.barStatusColorFragmentFakeStatusBar), getResources().getColor(R.color.white));
        empty_tv = view.findViewById(R.id.empty_tv);
        this.float_btn = view.findViewById(R.id.float_btn);
        this.float_btn.setOnClickListener(this);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts empty; the first response replaces this list through setNewData.
        ArrayList<BookItem> list = new ArrayList<>();
        this.adapter = new HomeAdapter(R.layout.test_item, list);
        this.adapter.setOnLoadMoreListener(this);
        this.adapter.setOnItemClickListener(this);
        this.adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        mTv_title = view.findViewById(R.id.tv_title);
        mTv_title.setText(mTitle);
        swipeLayout=view.findViewById(R.id.swipeLayout);
        // Load-more is handled by the adapter's listener, so the refresh layout's own load-more is
        // turned off; touches on the content are blocked while refreshing.
        swipeLayout.setEnableLoadMore(false);
        swipeLayout.setDisableContentWhenRefresh(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh(false);
            }
        });
    }

    @Override
    public void onFinish(int id) {
        super.onFinish(id);
        // Stops the pull-to-refresh animation after any request finishes, whatever its id.
        swipeLayout.finishRefresh();
    }

    @Override
    public void myBookList(DataResultBean<BookItem> yjBean) {
        int total_items = yjBean.counts.total_items;
        int total_page = yjBean.counts.total_page;
        // The empty hint follows the server's total item count, not the size of this page.
        if (total_items > 0) {
            empty_tv.setVisibility(View.GONE);
        } else {
            empty_tv.setVisibility(View.VISIBLE);
        }
        // Page 1 replaces the list; later pages append only non-empty results.
        if (page == 1) {
            adapter.setNewData(yjBean.items);
        } else {
            if (page != 1 && yjBean.items != null && yjBean.items.size() > 0) {
                adapter.addData(yjBean.items);
            }
        }
        // On a later page with more pages remaining, e.g. page 2 of 3, the footer just completes;
        // on the last page, e.g. page 3 of 3, it completes and then ends. On page 1 the footer
        // ends only when total_page is exactly 1; page 1 with more pages leaves the footer
        // unchanged.
        if (page != 1 && total_page > page) {
            adapter.loadMoreComplete();
        } else if (page != 1 && total_page <= page) {
            adapter.loadMoreComplete();
            adapter.loadMoreEnd(false);
        } else if (total_page == 1) {
            adapter.loadMoreEnd(false);
        }
    }

    @Override
    public void deleteSucc() {
        // Removes the row chosen in onItemChildClick; if that empties the list, page 1 is
        // requested again with the loading indicator so the empty hint reflects the server's
        // count.
        adapter.remove(position);
        if (adapter.getData().size() == 0) {
            refresh(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request so myBookList sees the new number and appends.
        page++;
        mPresenter.getBookList(mContext, page, SPUtils.getInstance().getString("uid"), true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the details screen for the tapped item, identified by its uuid and sent with type
        // false.
        BookItem item = (BookItem) adapter.getData().get(position);
        Intent intent = new Intent(mContext, YqDetailsActivity.class);
        intent.putExtra("id", item.getUuid());
        intent.putExtra("type", false);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_btn:
                // Logs an analytics event, then opens journey selection with isYj set to true.
                MobclickAgent.onEvent(mContext,"creating_travel_notes"); //创建游记统计
                Intent intent = new Intent(mContext, ChooseJourneyActivity.class);
                intent.putExtra("isYj", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // Saving the index lets the menu callbacks and the delete dialog find the same row later.
        this.position = position;
        new BottomMenuFragment(getActivity())
                .addMenuItems(new MenuItem("编辑游记", MenuItem.MenuItemStyle.COMMON))
                .addMenuItems(new MenuItem("打印成书", MenuItem.MenuItemStyle.COMMON))
                .addMenuItems(new MenuItem("删除", MenuItem.MenuItemStyle.STRESS))
                .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TextView textView, int i) {
                        // Index 0 (edit travel notes) and index 1 (print as a book) both ask the
                        // presenter for user info with the item's uuid, passing 0 or 1
                        // respectively; index 2 (delete, shown in stress style) asks for
                        // confirmation first.
                        switch (i) {
                            case 0:
                                BookItem item = TravelsFragment.this.adapter.getData().get(position);
                                mPresenter.getUserInfo(mContext, item.getUuid(), 0);
                                break;
                            case 1:
                                BookItem item2 = TravelsFragment.this.adapter.getData().get(position);
                                mPresenter.getUserInfo(mContext, item2.getUuid(), 1);
                                break;
                            case 2:
                                showDeleteDialog();
                                break;
                        }
                    }
                }).show();
    }

    private void showDeleteDialog() {
        UshoUtils.showSimpleDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the item is found by the saved position and
                // deleted by its id rather than its uuid, and deleteSucc then removes that same
                // position.
                BookItem item = TravelsFragment.this.adapter.getData().get(position);
                mPresenter.deleteBook(mContext, item.getId());
            }
        }, "确定要删除吗?", null);
    }
}
