package com.jalvirex.app.activity.nologin;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.TitledActivity;

/**
 * Payment options, opened from Bills and Payments.
 * The code holds none of its content, so it shows only its title.
 */
public class PaymentOptionsActivity extends TitledActivity {
    public PaymentOptionsActivity() {
        super(R.string.paymentoptions);
    }
}
