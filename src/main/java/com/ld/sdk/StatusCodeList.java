/*
 * Raw ArrayList that is pre-filled with the Integer codes 3, 4, 1 and 2, in that order.
 */
package com.ld.sdk;

import java.util.ArrayList;

final class StatusCodeList extends ArrayList {
    StatusCodeList() {
        add(Integer.valueOf(3));
        add(Integer.valueOf(4));
        add(Integer.valueOf(1));
        add(Integer.valueOf(2));
    }
}
