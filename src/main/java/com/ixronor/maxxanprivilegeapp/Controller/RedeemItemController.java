/*
 * Posts a redemption order for one reward item together with the delivery details. It returns to
 * the rewards list when the backend accepts the order.
 */
package com.ixronor.maxxanprivilegeapp.Controller;

import android.content.Context;
import android.content.Intent;

import com.ixronor.maxxanprivilegeapp.MaxxanRewardsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * execute(itemID, fullName, phoneNo, address, email) orders the item for its points; the backend
 * refuses when the balance is short.
 */
public class RedeemItemController extends BackendTask {

    public RedeemItemController(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... args) {
        // This request goes to the rewards host, not the one used for agents and properties. The
        // fields are taken by position.
        return send("https://rewards.example/public/m_redeemItem.php", "itemID", args[0], "fullName", args[1],
                "phoneNo", args[2], "address", args[3], "email", args[4]);
    }

    @Override
    protected void onAnswer(JSONObject answer) throws JSONException {
        if (showAnswer(answer)) {
            context.startActivity(new Intent(context, MaxxanRewardsActivity.class));
        }
    }
}
