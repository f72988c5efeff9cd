/*
 * Menu screen with two buttons, each of which opens its own activity and is shown or hidden by a
 * boolean preference. onCreate sets up the toolbar, then reads newconnection and moveproperty from
 * the default SharedPreferences. A true flag makes the button start NewConnectionActivity or
 * MovePropertyActivity with a left slide; a false flag hides the button. Back, the up arrow and a
 * right swipe close the screen.
 */
package com.jalvirex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.SwipeListener;
import app.util.UiUtils;

import com.jalvirex.app.R;

public class MoveConnectActivity extends AppCompatActivity
{
    /**
     * When nothing has focus, getCurrentFocus returns null and the exception is swallowed, leaving
     * the keyboard as it is.
     */
    private void hideKeyboard()
    {
        try
        {
            InputMethodManager inputManager = (InputMethodManager) MoveConnectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(MoveConnectActivity.this.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
        }
    }

    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.moveandconnect));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);

        // A right swipe over the scroll view closes the screen like Back.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this)
        {
            @Override
            public void onSwipeRight()
            {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moveconnect);

        initToolbar();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags default to true, so a button is hidden only once its key has been stored as
        // false.
        boolean newconnection = prefs.getBoolean("newconnection", true);
        boolean moveproperty = prefs.getBoolean("moveproperty", true);

        if(newconnection)
        {
            findViewById(R.id.btnNewConnection).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(MoveConnectActivity.this, NewConnectionActivity.class));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        }
        else
        {
            // GONE removes the button from the layout entirely, so it takes no space and receives
            // no clicks.
            findViewById(R.id.btnNewConnection).setVisibility(View.GONE);
        }

        if(moveproperty)
        {
            findViewById(R.id.btnMoveProperty).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(MoveConnectActivity.this, MovePropertyActivity.class));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        }
        else
        {
            findViewById(R.id.btnMoveProperty).setVisibility(View.GONE);
        }
    }

    /**
     * Back hides the keyboard, closes with a right slide and still passes the event to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The up arrow closes the screen the same way Back does; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
