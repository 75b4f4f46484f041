// Stand-in for floatingeditor's FloatEditorActivity (cn.kevin.floatingeditor.FloatEditorActivity): a floating text editor screen.
package cn.kevin.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Shows the holder's layout at the bottom over a dimmed screen with the keyboard up. Submit hands
 * the text to EditorCallback.onSubmit; cancel, back or a tap outside call onCancel. The view tree
 * around the layout is built in code.
 */
public class FloatEditorActivity extends Activity {

    // The callback cannot travel in the Intent, so it waits here for the screen being opened.
    private static EditorCallback sCallback;
    private static EditorHolder sHolder;

    protected EditorCallback mCallback;
    protected EditorHolder mHolder;
    protected EditText mEditText;
    private boolean mClosed;

    public static void openEditor(Context context, EditorCallback editorCallback, EditorHolder holder) {
        open(context, new Intent(context, FloatEditorActivity.class), editorCallback, holder);
    }

    static void open(Context context, Intent intent, EditorCallback editorCallback, EditorHolder holder) {
        sCallback = editorCallback;
        sHolder = holder;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallback = sCallback;
        mHolder = sHolder;
        if (mCallback == null || mHolder == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x66000000);
        View content = LayoutInflater.from(this).inflate(mHolder.layoutResId, root, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.BOTTOM;
        }
        content.setClickable(true);
        root.addView(content, lp);
        setContentView(root);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mEditText = root.findViewById(mHolder.editTextId);
        View cancelView = root.findViewById(mHolder.cancelViewId);
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        View submitView = root.findViewById(mHolder.submitViewId);
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        onContentCreated(root);
        mCallback.onAttached(root);
        if (mEditText != null) {
            mEditText.requestFocus();
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    /**
     * For screens that show more than the text field.
     */
    protected void onContentCreated(FrameLayout root) {
    }

    private void submit() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        mCallback.onSubmit(mEditText != null ? mEditText.getText().toString() : "");
        close();
    }

    private void cancel() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        mCallback.onCancel();
        close();
    }

    private void close() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sCallback == mCallback) {
            sCallback = null;
            sHolder = null;
        }
    }
}
