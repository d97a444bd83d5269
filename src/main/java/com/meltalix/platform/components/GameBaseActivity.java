/*
 * Base activity for the SDK's screens. It forwards each lifecycle step and activity result to the
 * GameSdkManager singleton, and leaves view setup, data loading, result handling and closing to
 * subclasses. It also owns one progress indicator, created in onCreate, which the show and dismiss
 * methods drive through a flag so that calls from any thread run on the UI thread. It also offers
 * a bottom-sheet list selector whose choices are reported to a caller-supplied listener.
 */
package com.meltalix.platform.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.adapter.AreaCodeAdapter;
import com.meltalix.platform.R;
import com.meltalix.support.components.GameProgress;

public abstract class GameBaseActivity extends Activity {

    private GameProgress progress;
    /**
     * Holds the requested state, not what is on screen yet. It flips as soon as show or dismiss is
     * called, before the queued UI-thread work runs, so repeated calls post only one runnable.
     */
    private boolean progressShowing = false;

    public interface PopSelectorListener {
        void onItemSelected(Dialog dialog, int position);

        void onCancel(Dialog dialog);
    }

    /*
     *  初始化进度条
     */
    private void initProgress() {
        progress = new GameProgress(this);
        progressShowing = false;
    }
    /*
     *  展示进度条
     */
    public void showProgress() {
        // Does nothing before onCreate has built the indicator, or when a show is already pending.
        // Calling show twice in a row posts a single show.
        if (progress != null && !progressShowing) {
            progressShowing = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecks the flag on the UI thread: if dismissProgress ran between posting
                    // and running, show is skipped and the indicator never flashes up.
                    if (progress != null && progressShowing) {
                        progress.show();
                    }
                }
            });
        }
    }

    /*
     *  回收进度条
     */
    public void dismissProgress() {
        if (progress != null && progressShowing) {
            progressShowing = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Mirror of the show check: a showProgress called after this dismiss was
                    // posted suppresses the dismiss.
                    if (progress != null && !progressShowing) {
                        progress.dismiss();
                    }
                }
            });
        }
    }

    /*
     *  处理结果，必须实现
     */
    protected abstract void handleResult(int state, int requestAction, int responseAction, String message);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgress();
        GameSdkManager.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        if (progress != null) {
            dismissProgress();
        }
        GameSdkManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /*
     *  返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is handled, so auto-repeat events do not
        // trigger requestDismiss again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // While a progress indicator is requested, back presses are swallowed without closing;
            // the event is still consumed because true is returned below.
            if (!progressShowing) {
                requestDismiss(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void onViewClick(View clickView);

    @Override
    protected void onPause() {
        super.onPause();
        GameSdkManager.getInstance().closeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSdkManager.getInstance().pushActivity(this);

    }

    // 初始化视图
    protected abstract void initViews();

    // 加载数据
    protected abstract void loadData();

    private boolean cancelable = true;

    // 请求关闭本界面，cancelable代表是否可取消
    protected abstract void requestDismiss(boolean cancelable);

    @Override
    protected void onStart() {
        super.onStart();
        GameSdkManager.getInstance().attachActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSdkManager.getInstance().detachActivity(this);
    }

    /**
     * Builds a new dialog on every call and lists the entries from AreaCodeAdapter. Neither
     * selecting an item nor pressing cancel closes the dialog here; the listener gets the dialog
     * and must dismiss it. A null listener leaves the dialog open with no way out but its own
     * cancel behaviour.
     */
    public void showPopSelector(final PopSelectorListener listener) {
        final Dialog dialog = new Dialog(this, R.style.EglsPopSelectorTheme);
        View popSelector = View.inflate(this, R.layout.igame_agp_popselector_layout, null);
        dialog.setContentView(popSelector);
        Window window = dialog.getWindow();
        // Anchors the window to the bottom edge at full width, with height set by its content, so
        // it slides up like a sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.EglsPopSelectorAnim);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        AreaCodeAdapter adapter = new AreaCodeAdapter(GameBaseActivity.this);
        ListView listView = dialog.findViewById(R.id.lv_popselector_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Position is the adapter row index, so the listener maps it back to an
                    // AreaCodeAdapter entry.
                    listener.onItemSelected(dialog, position);
                }
            }
        });
        Button cancelButton = dialog.findViewById(R.id.btn_popselector_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
    }
}
