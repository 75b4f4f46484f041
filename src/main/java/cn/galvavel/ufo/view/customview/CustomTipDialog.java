/*
 * Shows a pricing breakdown from values passed to the constructor. onCreate binds the text views
 * and setData fills them, so setData works only after the dialog has been shown. The close button
 * dismisses it.
 */
package cn.galvavel.ufo.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.galvavel.ufo.R;

public class CustomTipDialog extends Dialog implements View.OnClickListener {
    private TextView ny_press,ny_tv,cc_pres,my_pres;
    private double starting_price,per_page_price;
    private String over_price;
    private int combo_pages,over_page;
    private TextView single_price;
    private double price;

    public CustomTipDialog(Context context) {
        super(context);
    }

    /**
     * Only stores the prices and page counts; nothing is shown until setData runs.
     */
    public CustomTipDialog(Context context, int themeResId,double price,double starting_price,double per_page_price,int combo_pages,int over_page,String over_price) {
        super(context, themeResId);
        this.price=price;
        this.starting_price=starting_price;
        this.per_page_price=per_page_price;
        this.combo_pages=combo_pages;
        this.over_page=over_page;
        this.over_price=over_price;
    }

    /**
     * Binds the views that setData writes to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_tip_dialog);
       findViewById(R.id.close_btn).setOnClickListener(this);
        ny_press=findViewById(R.id.ny_press);
        ny_tv=findViewById(R.id.ny_tv);
        cc_pres=findViewById(R.id.cc_pres);
        my_pres=findViewById(R.id.my_pres);
        single_price=findViewById(R.id.single_price);
    }

    /**
     * 设置价格数据
     */
    public void setData(){
        // Numbers are joined with Java's default double text, so 12.5 shows as "¥12.5" and 12.0 as
        // "¥12.0"; over_price is shown as given.
        ny_press.setText("¥"+starting_price);
        ny_tv.setText("含封面、内页"+combo_pages+"页");
        cc_pres.setText("¥"+over_price);
        my_pres.setText(over_page+"页 每页¥"+per_page_price);
        single_price.setText("¥"+price);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.close_btn){
            dismiss();
        }
    }
}
