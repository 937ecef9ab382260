/*
 * Checks the ad-removal purchase end to end under Robolectric. The StubServer config turns banner
 * and native ads on, SplashScreen loads that config into AdUtils, and the ad frames on
 * RemoveAdsActivity and Update_Profile are then counted. A first purchase click must fail and
 * change nothing. Only after BillingProcessor.completePurchaseForTest does the confirm dialog lead
 * to the ad-free state, which is checked on newly built screens. The @After hook resets AdUtils'
 * flags so that later tests start with ads off.
 */
package com.fenvelio.meaning.profile;

import static com.fenvelio.meaning.AppTestSupport.idle;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static com.fenvelio.meaning.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.SplashScreen;
import com.fenvelio.meaning.Activity.Update_Profile;
import com.fenvelio.meaning.Fragment.RemoveAdsActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.util.AdUtils;
import com.fenvelio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Remove ads: the billing stand-in answers unpaid; only the test's own purchase removes the ads. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /**
     * AdUtils keeps banner and native_ad in static state that outlives the test, so both go back
     * to false here.
     */
    @After
    public void adsOffAgain() {
        AdUtils.setBanner(false);
        AdUtils.setNative_ad(false);
    }

    /**
     * Counts the ads shown in a frame as its child count when the frame is VISIBLE, and 0
     * otherwise, so a hidden frame that still holds an ad view counts as none.
     */
    static int ads(Activity a, int frame) {
        ViewGroup g = a.findViewById(frame);
        return g.getVisibility() == View.VISIBLE ? g.getChildCount() : 0;
    }

    @Test
    public void purchaseAnswersUnpaidAndAdsStay() {
        StubServer server = server();
        server.setConfig("banner", true);
        server.setConfig("native_ad", true);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Waits up to 10000 ms for the config fetched by SplashScreen to reach AdUtils. Without
        // this wait, the screens below could be built before ads are switched on.
        assertTrue(idleUntil(AdUtils::isNative_ad, 10000));
        RemoveAdsActivity removeAds = ProfileTest.fromMore(R.id.txtRemoveAds, RemoveAdsActivity.class);
        assertEquals(1, ads(removeAds, R.id.fl_adplaceholder));
        assertEquals(1, ads(Robolectric.buildActivity(Update_Profile.class).setup().get(), R.id.adView));

        // A click before any purchase has completed must toast the failure, keep the screen open
        // and leave ConstantData.checkAdRemove false.
        removeAds.findViewById(R.id.tv_remove_ad).performClick();
        idle(100);
        assertEquals("Billing is not available, nothing was bought", ShadowToast.getTextOfLatestToast());
        assertFalse(removeAds.isFinishing());
        assertFalse(ConstantData.checkAdRemove(removeAds));
        assertEquals(1, ads(removeAds, R.id.fl_adplaceholder));

        // only a test's own call makes the purchase succeed; then no screen shows ads
        BillingProcessor.completePurchaseForTest(removeAds.getString(R.string.PRODUCT_ID));
        removeAds.findViewById(R.id.tv_remove_ad).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // After the positive dialog button is clicked, the screen finishes and checkAdRemove turns
        // true.
        assertTrue(removeAds.isFinishing());
        assertTrue(ConstantData.checkAdRemove(removeAds));
        // Newly built screens read the ad-removed state, so both a fresh RemoveAdsActivity and the
        // HomeActivity More page show 0 ads.
        assertEquals(0, ads(Robolectric.buildActivity(RemoveAdsActivity.class).setup().get(), R.id.fl_adplaceholder));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutMore).performClick();
        assertEquals(0, ads(home, R.id.adView));
    }
}
