/*
 * Asks the IDE's licensing facade whether a product is licensed. The answer is null while the
 * facade is not available yet (unknown), false when it holds no confirmation stamp for the product
 * and true when it holds one.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.LicensingFacade;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class LicenseVerifier {

    @NonNls
    private static final Logger LOG = Logger.getInstance(LicenseVerifier.class);

    /**
     * The recheck flag only tells the log apart: LicenseChecker passes false for the session's
     * first check and true for the later ones it saves to settings.
     */
    public static @Nullable Boolean checkLicense(String productCode, boolean recheck) {
        LicensingFacade facade = LicensingFacade.getInstance();
        if (facade == null) {
            LOG.info("Licensing facade not available yet, " + (recheck ? "re-check" : "check") + " of " + productCode + " is unknown");
            return null;
        }
        boolean licensed = facade.getConfirmationStamp(productCode) != null;
        LOG.info((recheck ? "Re-check" : "Check") + " of " + productCode + " licence: " + licensed);
        return licensed;
    }
}
