/*
 * Fills the permission layout from GameSettings, which must already hold the icon, label, version
 * name and permission text when the screen opens. The OK press is handed to GameSupport.onCreate
 * with this activity and true.
 */
package com.meltalix.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltalix.support.R;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;

/**
 * Tells the player why the game asks for its permissions (GameSettings.permissionContent) under the
 * app's icon, name and version. Confirming goes on with GameSupport's start, which closes this
 * screen.
 */
public class GamePermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.igame_support_permission_layout);
        ((ImageView) findViewById(R.id.iv_permission_app_icon)).setImageDrawable(GameSettings.appIconDrawable);
        ((TextView) findViewById(R.id.tv_permission_app_name)).setText(GameSettings.labelName);
        ((TextView) findViewById(R.id.tv_permission_app_version)).setText(GameSettings.versionName);
        ((TextView) findViewById(R.id.tv_permission_content)).setText(GameSettings.permissionContent);
        findViewById(R.id.btn_permission_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here finishes the activity; a back press closes it without ever calling
                // GameSupport.onCreate.
                GameSupport.getInstance().onCreate(GamePermissionActivity.this, true);
            }
        });
    }
}
