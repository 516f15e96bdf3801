/*
 * Reports a player's autosell earnings as chat lines, one for each configured currency. The totals
 * come from SummaryManager, and the interval getter gives SummaryManager the spacing between
 * sends.
 */
package com.zenvirix.edprison.modules.autosell.summary;

import com.zenvirix.edprison.EdPrison;
import com.zenvirix.edprison.modules.autosell.summary.manager.SummaryManager;
import com.zenvirix.edprison.utils.ColorUtils;
import com.zenvirix.edprison.utils.CurrencyUtils;
import com.zenvirix.edprison.utils.math.Notation;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SummaryUtils {

    public static double getIntervalToSendSummaryMsg() {
        return EdPrison.getInstance().getConfig().getDouble("autosell.summary.interval");
    }

    /**
     * Sends the online player one line for each currency whose summary total is not 0.
     */
    public static void sendSummaryMessage(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        // An offline player gets nothing, and this method leaves the stored totals as they are.
        if (player == null) return;
        String message = EdPrison.getInstance().getConfig().getString("autosell.summary.message");
        // getKeys(false) yields only the top-level currency names, not their nested settings.
        for (String currency : CurrencyUtils.getAllCurrencies().getKeys(false)) {
            double total = SummaryManager.getCurrencySummary(uuid, currency);
            if (total == 0) continue;
            // Numbers are abbreviated, so a total of 1500 shows as 1.5K.
            player.sendMessage(ColorUtils.color(message.replace("%currency%", currency)
                    .replace("%amount%", Notation.notationAbbreviated(total))));
        }
    }
}
