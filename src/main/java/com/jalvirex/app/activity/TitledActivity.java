package com.jalvirex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.SwipeListener;
import app.util.UiUtils;

import com.jalvirex.app.R;

/**
 * A screen with a toolbar title and Up, closed by Up, back or a right swipe with the slide-right
 * animation. Subclasses name the title and, where they have content, the layout.
 */
public abstract class TitledActivity extends AppCompatActivity {
    private final int titleId;
    private final int layoutId;

    /**
     * For a screen whose content the code does not hold: the shared plain layout.
     */
    protected TitledActivity(int titleId) {
        this(titleId, R.layout.activity_titled);
    }

    /**
     * The layout must hold a Toolbar "toolbar" and a "nested_scroll_view".
     */
    protected TitledActivity(int titleId, int layoutId) {
        this.titleId = titleId;
        this.layoutId = layoutId;
    }

    private void close() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(titleId));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);

        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                close();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        close();
        return true;
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
