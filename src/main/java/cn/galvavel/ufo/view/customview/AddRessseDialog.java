/*
 * A bottom-anchored, step-by-step location picker in which each tab is one level and the list
 * shows the items of the selected tab. The three-argument constructor stores the first level under
 * key 0 of map and shows the dialog at once, so onCreate and initView run inside that show call.
 * Tapping an item fetches its children by parent_id. Children picked from tab 0 or 1 become a new
 * level under the next key, with a new placeholder tab. Any other result joins the tab texts with
 * the pick, passes them to the listener and tears the dialog down. Keys of map always mirror tab
 * positions.
 */
package cn.galvavel.ufo.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.JdSelectorAdapter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.LocationItem;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddRessseDialog extends Dialog implements View.OnClickListener {


    private JdSelectorAdapter adapter;
    private Context mContext;
    private TabLayout user_tb_dialog_tab;
    private RecyclerView user_rv_dialog_list;
    /**
     * Text of each newly added, still unpicked tab; setTabText replaces it with the picked item's
     * name.
     */
    private String tabText="请选择";
    /**
     * Receives the joined address when the chain ends; while it is null, a final pick neither
     * reports anything nor closes the dialog.
     */
    OnItemClickListener mListener;
    //定义一个map结合 用于设置 tab item的 内容
    private Map<Integer,List<LocationItem>> map;
    /**
     * Only stores the context; unlike the three-argument constructor it neither fills map nor
     * shows the dialog.
     */
    public AddRessseDialog(Context context) {
        super(context);
        this.mContext=context;
    }

    /**
     * Seeds level 0 with the given items before initDialog, because initDialog calls show, which
     * runs onCreate and initView, and those read map.get(0).
     */
    public AddRessseDialog(Context context, int themeResId, List<LocationItem> items) {
        super(context, themeResId);
        this.mContext=context;
        map=new HashMap<>();
        map.put(0,items);
        initDialog();

    }

    /**
     * Makes the window full width and wrap-content high at the bottom with no decor padding, then
     * shows it.
     */
    public void initDialog(){
        Window window = getWindow();//获取当前Activity所在的窗体
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.RELATIVE_LAYOUT_DIRECTION);//设置靠齐屏幕底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        window.setAttributes(wl);
        // The framework's outside-touch cancel is turned off; outside touches are handled in
        // onTouchEvent instead, so they go through hideDialog and release the state.
        setCanceledOnTouchOutside(false);
        show();//显示对话框
    }

    /**
     * Closes the dialog and drops the context, adapter contents and map, so nothing should use
     * this dialog after the call.
     */
    private void hideDialog(){
        cancel();
        dismiss();
        mContext=null;
        if(adapter!=null){
            adapter.getData().clear();
            adapter=null;
        }
        map=null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_adress_dialogview);
        initView();
    }

    private void initView(){
        findViewById(R.id.cancel_im).setOnClickListener(this);
        user_tb_dialog_tab=findViewById(R.id.user_tb_dialog_tab);
        // Swaps the list to the level stored under the selected tab's position, so going back to
        // an earlier tab shows that tab's items again; a position with no stored level leaves the
        // list as it is.
        user_tb_dialog_tab.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                List<LocationItem> locationItems = map.get(tabPosition);
                if(locationItems!=null){
                    adapter.setNewData(locationItems);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        user_rv_dialog_list=findViewById(R.id.user_rv_dialog_list);
        user_rv_dialog_list.setLayoutManager(new LinearLayoutManager(mContext));
        // The list starts on level 0; later levels are swapped in through setNewData.
        adapter=new JdSelectorAdapter(map.get(0),R.layout.dialog_city_item);
        //添加 点击事件 获取数据结果
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selected tab is the level of the tapped item, and it decides where the
                // children go.
                int tabSelectedPosition = user_tb_dialog_tab.getSelectedTabPosition();

                // Reads through the outer adapter field because the callback's parameter shadows
                // it.
                LocationItem item= AddRessseDialog.this.adapter.getData().get(position);
                int parent_id=item.getId();
                requestData(tabSelectedPosition,parent_id,item.getName());

            }
        });
        user_rv_dialog_list.setAdapter(adapter);
        // The first tab is added and selected last, because selecting it fires onTabSelected,
        // which needs adapter and map to be ready.
        user_tb_dialog_tab.addTab(createTab(),true);
    }


    /**
     * Fetches the children of parentId with a GET to basic/locations; selectedTabPosition and
     * inaddress are the level and name of the tapped item.
     */
    private void requestData(final int selectedTabPosition, int parentId, final String inaddress) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("basic/locations"), RequestMethod.GET);
        request.add("parent_id",parentId);
        CallServer.getRequestInstance().add(mContext, 0, request, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        //成功
                        String result = response.get().toString();
                        // Parses the body as a DataResultBean of LocationItem; a null bean or null
                        // items does nothing, and so does a failed request, so the dialog stays on
                        // the current level.
                        DataResultBean<LocationItem> dataResultBean=GsonUtils.fromJson(result,GsonUtils.getType(DataResultBean.class,LocationItem.class));
                        if(dataResultBean!=null&&dataResultBean.items!=null){

                            // Caps the depth at three tabs (0, 1, 2): children open a new level
                            // only for picks in tab 0 or 1. A pick in tab 2, or any pick that
                            // returns an empty list, ends the chain.
                            if(dataResultBean.items.size()>0&&selectedTabPosition<2){
                                // Drops the tabs and levels after the picked one first, so
                                // re-picking in an earlier tab discards deeper choices. With tabs
                                // 0 to 2 and a pick in tab 0, levels 2 and 1 go before the new
                                // level 1 is stored.
                                removeData(selectedTabPosition);
                                map.put(selectedTabPosition+1,dataResultBean.items);
                                adapter.setNewData(dataResultBean.items);
                                setTabText(selectedTabPosition,inaddress);
                                // Must follow map.put: adding with select set to true fires
                                // onTabSelected for the new position, which reads that map entry.
                                user_tb_dialog_tab.addTab(createTab(),true);
                                user_rv_dialog_list.smoothScrollToPosition(0);
                            }else{
                                if(mListener!=null){
                                    // The loop reads only the tabs before the picked one, because
                                    // the picked tab still shows its text from before this pick.
                                    int tabCount=selectedTabPosition+1;
                                    String tiredstr="";
                                    // Joins the texts of the tabs before the picked one, then adds
                                    // the picked name. Tabs "A", "B", "请选择" and the pick "C" give
                                    // "A B C"; a pick in tab "A" gives only its name.
                                    for(int i=0;i<tabCount-1;i++){
                                        if(i==0){
                                            tiredstr=user_tb_dialog_tab.getTabAt(i).getText().toString();
                                        }else{
                                            tiredstr=tiredstr+" "+user_tb_dialog_tab.getTabAt(i).getText().toString();
                                        }
                                    }
                                    tiredstr=(tiredstr+" "+inaddress).trim();
                                    mListener.onItemClick(tiredstr);
                                    // Torn down only after the listener has the text, since the
                                    // loop reads tab texts.
                                    hideDialog();
                                }
                            }
                        }

                    }
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }

                    @Override
                    public void onFinish(int what) {

                    }
                }, true,
                true);
    }

    /**
     * Removes every tab and map entry after currentlyTabPosition, from the last index down, so
     * removeTabAt never shifts a tab still to be removed. With 3 tabs and position 0, indices 2
     * then 1 go. With position 2 nothing is removed.
     */
    private void removeData(int currentlyTabPosition) {
        int tabCount=user_tb_dialog_tab.getTabCount()-1;
        if(currentlyTabPosition<tabCount){
            for(int i=tabCount;i>currentlyTabPosition;i--){
                map.remove(i);
                user_tb_dialog_tab.removeTabAt(i);
            }
        }
    }

    /**
     * Builds a tab with the placeholder text but does not add it; callers decide the position and
     * whether it is selected.
     */
    private TabLayout.Tab createTab(){
        TabLayout.Tab tab = user_tb_dialog_tab.newTab();
        tab.setText(tabText);
        return tab;
    }
    /**
     * The null check covers a position that has no tab.
     */
    private void setTabText(int selectedTabPosition, final String name) {
        TabLayout.Tab tabAt = user_tb_dialog_tab.getTabAt(selectedTabPosition);
        if(tabAt!=null){
            tabAt.setText(name);
        }
    }

    /**
     * Closes the dialog for a touch outside the window, then still passes the event to the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            hideDialog();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so negatives or values past the decor view's size
     * are outside, with the touch slop as margin. With a slop of 16 and a width of 1080, x = 1090
     * counts as inside and x = 1100 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Only the close icon is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.cancel_im){
            hideDialog();
        }
    }
    /**
     * Set it before the user finishes a choice; it is read only when the chain ends.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mListener=onItemClickListener;
    }
    public interface OnItemClickListener{
        /**
         * Gets the space-joined tab names plus the final pick, trimmed.
         */
        void onItemClick(String adress);
    }
}
