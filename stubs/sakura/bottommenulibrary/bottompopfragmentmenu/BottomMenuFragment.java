// Stand-in for sakura bottommenulibrary's BottomMenuFragment (sakura.bottommenulibrary.bottompopfragmentmenu): a menu sheet at the bottom of the screen.
package sakura.bottommenulibrary.bottompopfragmentmenu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows: the title (if set), the items, then 取消. The listener gets the clicked row's index,
 * counting the title as row 0 when there is one.
 */
public class BottomMenuFragment {

    public interface OnItemClickListener {
        void onItemClick(TextView menuItemTextView, int position);
    }

    private final Activity activity;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private String title;
    private OnItemClickListener onItemClickListener;

    public BottomMenuFragment(Activity activity) {
        this.activity = activity;
    }

    public BottomMenuFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomMenuFragment addMenuItems(MenuItem menuItem) {
        menuItems.add(menuItem);
        return this;
    }

    public BottomMenuFragment setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int rowHeight = (int) (50 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        int offset = 0;
        if (title != null) {
            TextView titleView = newRow(rowHeight, title, Color.parseColor("#999999"));
            root.addView(titleView);
            offset = 1;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            int color = item.getStyle() == MenuItem.MenuItemStyle.STRESS
                    ? Color.parseColor("#FF3B30") : Color.parseColor("#333333");
            final TextView row = newRow(rowHeight, item.getText(), color);
            final int position = i + offset;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(row, position);
                    }
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            lp.topMargin = root.getChildCount() > 0 ? 1 : 0;
            root.addView(row, lp);
        }
        TextView cancel = newRow(rowHeight, "取消", Color.parseColor("#333333"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        cancelLp.topMargin = (int) (8 * density);
        root.addView(cancel, cancelLp);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView newRow(int height, String text, int color) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }
}
