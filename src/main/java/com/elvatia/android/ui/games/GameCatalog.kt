/*
 * Holds the fixed, ordered list of tiles shown in the games center. Each entry pairs drawable and
 * string resource ids with the Activity class a tap opens. Its position in the list is its
 * position in the grid and the adapter index. Entries with a path open GameWebActivity, which gets
 * that path and the resolved label as its title. Entries without a path open their own screen with
 * no extras.
 */
package com.elvatia.android.ui.games

import com.elvatia.android.R
import com.elvatia.android.ui.announcement.AnnouncementActivity
import com.elvatia.android.ui.bag.BagActivity
import com.elvatia.android.ui.bank.BankActivity
import com.elvatia.android.ui.boss.BossActivity
import com.elvatia.android.ui.chess.ChessActivity
import com.elvatia.android.ui.pet.PetActivity
import com.elvatia.android.ui.qiangdengzi.QiangDengZiActivity
import com.elvatia.android.ui.rank.RankActivity
import com.elvatia.android.ui.service.ServiceActivity
import com.elvatia.android.ui.shop.ShopActivity
import com.elvatia.android.ui.spin.SpinActivity
import com.elvatia.android.ui.tuanzhan.TuanzhanActivity
import com.elvatia.android.ui.tugofwar.TugOfWarActivity
import com.elvatia.android.ui.webgame.GameWebActivity

object GameCatalog {
    /**
     * path is null for native screens and set only on the two GameWebActivity entries; icon and
     * label are resource ids, not values.
     */
    data class Feature(val icon: Int, val label: Int, val target: Class<*>, val path: String? = null)
    /**
     * The tug-of-war entry reuses the tuanzhan icon, so only its label sets it apart.
     */
    val features = listOf(
        Feature(R.drawable.ic_shop, R.string.shop, ShopActivity::class.java),
        Feature(R.drawable.ic_bag, R.string.bag, BagActivity::class.java),
        Feature(R.drawable.ic_bank, R.string.bank, BankActivity::class.java),
        Feature(R.drawable.ic_chess, R.string.chess, ChessActivity::class.java),
        Feature(R.drawable.ic_tuanzhan, R.string.tuanzhan, TuanzhanActivity::class.java),
        Feature(R.drawable.ic_qiangdengzi, R.string.qiangdengzi, QiangDengZiActivity::class.java),
        Feature(R.drawable.ic_tuanzhan, R.string.tugofwar, TugOfWarActivity::class.java),
        Feature(R.drawable.ic_wabao, R.string.wabao, GameWebActivity::class.java, "wabao"),
        Feature(R.drawable.ic_shangxiang, R.string.shangxiang, GameWebActivity::class.java, "shangxiang"),
        Feature(R.drawable.ic_announcement, R.string.announcement, AnnouncementActivity::class.java),
        Feature(R.drawable.ic_service, R.string.service, ServiceActivity::class.java),
        Feature(R.drawable.ic_pet, R.string.pet, PetActivity::class.java),
        Feature(R.drawable.ic_spin, R.string.spin, SpinActivity::class.java),
        Feature(R.drawable.ic_boss, R.string.boss, BossActivity::class.java),
        Feature(R.drawable.ic_rank, R.string.rank, RankActivity::class.java),
    )
}
