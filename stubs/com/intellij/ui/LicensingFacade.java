/*
 * Stand-in for the IntelliJ Platform's LicensingFacade: there is no licence server here, so it
 * confirms no product and every licence check is refused.
 */
package com.intellij.ui;

public class LicensingFacade {

    private static final LicensingFacade INSTANCE = new LicensingFacade();

    public static LicensingFacade getInstance() {
        return INSTANCE;
    }

    public String getConfirmationStamp(String productCode) {
        return null;
    }
}
