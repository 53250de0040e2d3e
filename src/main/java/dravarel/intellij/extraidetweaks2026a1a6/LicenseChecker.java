/*
 * Decides once per session whether licensed features are active and caches the answer in a static
 * field. The first call combines a fresh check with the result a previous run saved in settings.
 * It also schedules four later re-checks, and their results are written only to settings for the
 * next session, never to the cache.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

public class LicenseChecker {

    private static Boolean cachedLicenseOk = null;
    private static final ReentrantLock lock = new ReentrantLock();

    public static boolean isLicensed() {
        // The lock makes the first evaluation and the scheduling happen exactly once, even if
        // several threads call at the same time.
        lock.lock();
        try {
            // Every later call returns the first result unchanged, whatever the scheduled
            // re-checks find.
            if (cachedLicenseOk != null) return cachedLicenseOk;

            // license state saved in config by a previous check
            Boolean licenseOKInCfg = SettingsIDEService.getLicenseOKInCfg();

            // check fresh license state
            Boolean licenseCheck = LicenseVerifier.checkLicense("PEXTRAIDETWEAKS", false);

            // check license again later and save the result in config
            AppExecutorUtil.getAppScheduledExecutorService().schedule(
                    () -> SettingsIDEService.setLicenseOKInCfg(LicenseVerifier.checkLicense("PEXTRAIDETWEAKS", true)),
                    5, TimeUnit.SECONDS);
            // The 20 s, 4 min and 1 h re-checks each overwrite the saved value, so the last one
            // that completes decides what the next session starts from.
            AppExecutorUtil.getAppScheduledExecutorService().schedule(
                    () -> SettingsIDEService.setLicenseOKInCfg(LicenseVerifier.checkLicense("PEXTRAIDETWEAKS", true)),
                    20, TimeUnit.SECONDS);
            AppExecutorUtil.getAppScheduledExecutorService().schedule(
                    () -> SettingsIDEService.setLicenseOKInCfg(LicenseVerifier.checkLicense("PEXTRAIDETWEAKS", true)),
                    4, TimeUnit.MINUTES);
            AppExecutorUtil.getAppScheduledExecutorService().schedule(
                    () -> SettingsIDEService.setLicenseOKInCfg(LicenseVerifier.checkLicense("PEXTRAIDETWEAKS", true)),
                    1, TimeUnit.HOURS);

            // Precedence is fresh result, then saved result, then true; for example, a null fresh
            // check with nothing saved yields true, while a null fresh check with false saved
            // yields false.
            if (licenseCheck != null) {
                cachedLicenseOk = licenseCheck;
            } else if (licenseOKInCfg == null) {
                // default starting value
                cachedLicenseOk = true;
            } else {
                cachedLicenseOk = licenseOKInCfg;
            }

            return cachedLicenseOk;
        } finally {
            lock.unlock();
        }
    }
}
