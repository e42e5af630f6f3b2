package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.points.GlobalState;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTestCase {

    @Test
    public void launchOnlineLogsInClaimsTheRewardAndOpensTheOnlinePlayer() throws Exception {
        final LoadingActivity loading = open(LoadingActivity.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("day", -1));
        assertEquals(1, GlobalState.getInstance().getPlayEnabled());
        MainActivity main = open(MainActivity.class, next);
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(reward);
    }
}
