/*
 * Builds the home tab: a horizontal carousel of rooms, a row of category chips and a vertical room
 * list, each filled by its own coroutine on lifecycleScope that calls Api. Both lists are mutable
 * lists handed once to a RoomAdapter, so every load clears and refills the same list and then
 * notifies its adapter. The chosen category is kept in catId and read by loadRooms, which runs
 * from chip taps, pull-to-refresh and first display. Tapping a room in either list opens
 * LiveRoomActivity with that room's id.
 */
package com.elvatia.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.elvatia.android.Api
import com.elvatia.android.data.model.Category
import com.elvatia.android.data.model.Room
import com.elvatia.android.databinding.FragmentHomeBinding
import com.elvatia.android.ui.games.GamesCenterActivity
import com.elvatia.android.ui.live.LiveRoomActivity
import com.elvatia.android.ui.search.SearchActivity
import com.elvatia.android.util.toast
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    private var _b: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val b get() = _b!!
    /**
     * The adapter holds this exact list instance, so it must be changed in place and never
     * reassigned.
     */
    private val rooms = mutableListOf<Room>()
    private val carouselRooms = mutableListOf<Room>()
    private lateinit var adapter: RoomAdapter
    private lateinit var carouselAdapter: RoomAdapter
    private var cats: List<Category> = emptyList()
    /**
     * Passed as the second argument to Api.roomList; the first chip sets it back to 0.
     */
    private var catId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentHomeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RoomAdapter(rooms) { openLive(it.roomId) }
        b.rvRooms.layoutManager = LinearLayoutManager(requireContext())
        b.rvRooms.adapter = adapter

        // 推荐房间横向轮播
        carouselAdapter = RoomAdapter(carouselRooms) { openLive(it.roomId) }
        b.rvCarousel.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        b.rvCarousel.adapter = carouselAdapter

        b.swipe.setOnRefreshListener { loadRooms() }
        // 游戏广场入口
        b.cardGames.setOnClickListener {
            startActivity(Intent(requireContext(), GamesCenterActivity::class.java))
        }
        // 搜索入口：带上输入的关键词打开搜索页
        b.btnSearch.setOnClickListener {
            val kw = b.etSearch.text.toString().trim()
            startActivity(Intent(requireContext(), SearchActivity::class.java).putExtra("keyword", kw))
        }
        // The three loads are separate coroutines, so their replies may arrive in any order.
        loadCarousel()
        loadCats()
        loadRooms()
    }

    private fun loadCarousel() {
        lifecycleScope.launch {
            try {
                carouselRooms.clear()
                carouselRooms.addAll(Api.roomCarousel())
                // The whole list was replaced, so every item is redrawn.
                carouselAdapter.notifyDataSetChanged()
            } catch (_: Exception) { /* 轮播加载失败不影响主列表 */ }
        }
    }

    private fun openLive(roomId: Int) {
        startActivity(Intent(requireContext(), LiveRoomActivity::class.java).putExtra("room_id", roomId))
    }

    private fun loadCats() {
        lifecycleScope.launch {
            // If the request fails, cats stays empty and renderChips never runs, so not even the
            // first chip appears.
            try { cats = Api.categories(); renderChips() } catch (_: Exception) { }
        }
    }

    private fun renderChips() {
        // Clearing first keeps the group at one first chip plus one chip per category.
        b.chipCats.removeAllViews()
        val all = Chip(requireContext()).apply {
            text = "全部"; isCheckable = true; isChecked = true
            setOnClickListener { catId = 0; loadRooms() }
        }
        b.chipCats.addView(all)
        // Each click lambda captures its own category; a category with id 5 sets catId to 5 and
        // then reloads.
        for (c in cats) {
            val chip = Chip(requireContext()).apply {
                text = c.name; isCheckable = true
                setOnClickListener { catId = c.id; loadRooms() }
            }
            b.chipCats.addView(chip)
        }
    }

    private fun loadRooms() {
        // The spinner shows for every load, including chip taps, not only for swipe gestures.
        b.swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                // This always asks for page 1, and the list is replaced rather than extended.
                val list = Api.roomList(1, catId)
                rooms.clear(); rooms.addAll(list)
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                toast(e.message ?: "加载失败")
            } finally { _b?.swipe?.isRefreshing = false }   // the view may be gone by the time the reply comes
        }
    }

    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
