package com.daltaren.dating;

import com.android.vending.billing.InAppBilling;
import com.daltaren.dating.model.PriceInfo;

/**
 * The ad-free purchase screen: the store's buy flow answers as an activity result with request 1001.
 */
public class AdFreeActivity extends CoreAdFreeActivity {

    @Override
    public void launchPurchase(PriceInfo price, String transactionId) {
        InAppBilling.purchase(this, price.getCode(), transactionId,
                (resultCode, data) -> onActivityResult(1001, resultCode, data));
    }
}
