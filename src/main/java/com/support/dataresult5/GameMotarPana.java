package com.support.dataresult5;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * SP Motor (typeId 25) and DP Motor (typeId 26): the player types a set of digits and the screen
 * selects every single (25) or double (26) pana of GameStandard's tables whose digits all come
 * from that set. Points, bids, the confirm dialog and the submission are GameStandard's.
 */
public class GameMotarPana extends GameStandard {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panas are sent under the pana game they belong to, as GameStandard does for typeId 11.
        if (typeId.equalsIgnoreCase("25")) {
            typeTitle = "Single Pana";
            digitType = "sp";
        } else if (typeId.equalsIgnoreCase("26")) {
            typeTitle = "Double Pana";
            digitType = "dp";
        }
        digitsInputLayout.setVisibility(View.VISIBLE);
        digitsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshBids();
            }
        });
    }

    @Override
    void addMatchingSinglePana(String digits, List<Bid> table) {
        super.addMatchingSinglePana(digits, panasOf(digits, table, "sp"));
    }

    @Override
    void addMatchingDoublePana(String digits, List<Bid> table) {
        super.addMatchingDoublePana(digits, panasOf(digits, table, "dp"));
    }

    /**
     * Keeps the panas of the table whose digits all come from the typed digits. Each is given the
     * typed digits as its lookup value, so GameStandard's match on that value selects them all.
     */
    private List<Bid> panasOf(String digits, List<Bid> table, String type) {
        List<Bid> panas = new ArrayList<>();
        for (Bid pana : table) {
            boolean fromDigits = true;
            for (char c : pana.getNumber().toCharArray()) {
                if (digits.indexOf(c) < 0) {
                    fromDigits = false;
                }
            }
            if (fromDigits) {
                panas.add(new Bid(pana.getNumber(), digits, type));
            }
        }
        return panas;
    }
}
