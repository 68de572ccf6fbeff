/*
 * Sends the boot-completed broadcast and checks that it starts CalcPlusPlus. It then drives that
 * service through create, start and destroy to check its running flag and its restart mode.
 */
package com.ixdelin.calcplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheKeepAliveService() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // started service can be read.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(CalcPlusPlus.class.getName(), started.getComponent().getClassName());

        // The system then runs it: it reports itself while it lives and asks to be restarted.
        ServiceController<CalcPlusPlus> service = Robolectric.buildService(CalcPlusPlus.class, started).create();
        // create() ran onCreate, which set the static instance.
        assertTrue(CalcPlusPlus.isInstanceCreated());
        assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));
        // destroy() runs onDestroy and clears the static flag, so later tests in the same process
        // start from false.
        service.destroy();
        assertFalse(CalcPlusPlus.isInstanceCreated());
    }
}
