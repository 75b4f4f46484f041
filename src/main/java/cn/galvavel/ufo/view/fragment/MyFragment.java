/*
 * Personal-centre tab that links to the user's bookshelf, orders, coupons, settings and a partner
 * page. initData creates a PersonalPresenter and requests user info for the "uuid" preference, and
 * the answer comes back through getUserInfoSucc. The partner entry is shown only for users whose
 * is_partner is 1. onResume reloads the avatar and nickname from preferences on every return to
 * this tab, so changes made on other screens appear without a new request.
 */
package cn.galvavel.ufo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseMvpFragment;
import cn.galvavel.ufo.bean.AllLocationItem;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.contract.PersonalContract;
import cn.galvavel.ufo.presenter.PersonalPresenter;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.view.activity.BookShelfActivity;
import cn.galvavel.ufo.view.activity.DistributionWebViewActivity;
import cn.galvavel.ufo.view.activity.MyCouponActivity;
import cn.galvavel.ufo.view.activity.MyorderActivity;
import cn.galvavel.ufo.view.activity.SettingActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

public class MyFragment extends BaseMvpFragment<PersonalPresenter> implements View.OnClickListener,PersonalContract.View {

    /**
     * Argument key for the title; the value is stored in mTitle but not used elsewhere in this
     * class.
     */
    public static final String BUNDLE_KEY_TITLE = "key_title";
    private String mTitle;
    private LinearLayout myBookshelf,myorder_ll,coupon_ll,mysetting_ll,partner_ll;
    private ImageView profile_image;
    private TextView nickname_tv;
    private View barStatusColorFragmentFakeStatusBar;
    public static MyFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTitle = arguments.getString(BUNDLE_KEY_TITLE, "");

        }
    }


    @Override
    public void initData() {
        // The presenter is created here with this view as its callback target, so it exists only
        // once initData has run.
        mPresenter = new PersonalPresenter(this);
        mPresenter.getUserInfo(mContext, SPUtils.getInstance().getString("uuid"), true);


    }


    @Override
    protected void initView(View view) {
        nickname_tv=view.findViewById(R.id.nickname_tv);
        profile_image=view.findViewById(R.id.profile_image);
        myorder_ll=view.findViewById(R.id.myorder_ll);
        myorder_ll.setOnClickListener(this);
        myBookshelf=view.findViewById(R.id.myBookshelf);
        myBookshelf.setOnClickListener(this);
        coupon_ll=view.findViewById(R.id.coupon_ll);
        coupon_ll.setOnClickListener(this);
        mysetting_ll=view.findViewById(R.id.mysetting_ll);
        mysetting_ll.setOnClickListener(this);
        partner_ll=view.findViewById(R.id.partner_ll);
        partner_ll.setOnClickListener(this);
        barStatusColorFragmentFakeStatusBar=view.findViewById(R.id.barStatusColorFragmentFakeStatusBar);
        // Tints the fake status bar view with the input background colour to match this page's
        // header.
        BarUtils.setStatusBarColor(barStatusColorFragmentFakeStatusBar,getResources().getColor(R.color.input_bg));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the placeholder drawable while the image loads or when no avatar address
        // is stored.
        DisplayImageUtils.displayImageAsBitmap(mContext,SPUtils.getInstance().getString("avatar_url"),profile_image,R.drawable.avatar_placeholder);
        nickname_tv.setText(SPUtils.getInstance().getString("nickname"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myBookshelf://我的书架
                startActivity(new Intent(mContext, BookShelfActivity.class));
                 break;
            case R.id.myorder_ll://我的订单
                startActivity(new Intent(mContext, MyorderActivity.class));
                break;
            case R.id.coupon_ll://我的优惠券
                startActivity(new Intent(mContext, MyCouponActivity.class));
                break;
            case R.id.mysetting_ll://设置
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            // Opens the partner page in DistributionWebViewActivity, passing its address under the
            // "web_url" extra.
            case R.id.partner_ll://分销
                Intent intent=new Intent(mContext, DistributionWebViewActivity.class);
                intent.putExtra("web_url","http://www.travelbook.example/account/info.html");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void getUserInfoSucc(ResultInfo resultInfo) {
        // With a null result or user, partner_ll keeps whatever visibility it already had,
        // starting from the layout's default.
        if(resultInfo!=null && resultInfo.user!=null ){
            if(resultInfo.user.getIs_partner()==1){
                partner_ll.setVisibility(View.VISIBLE);
            }else{
                partner_ll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getALLLocationSucc(List<AllLocationItem> location) {

    }
}
