/*
 * Holds one shared GameProduct constant, set to FURY_RACING.
 */
package com.tortetix.gamesdk;

import com.tortetix.gamesdk.statistics.GameProduct;

public class GameConstants {
    public static final GameProduct DEFAULT_GAME = GameProduct.FURY_RACING;
}
