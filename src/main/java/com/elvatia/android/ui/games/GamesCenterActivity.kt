/*
 * Shows GameCatalog's features as a four-column grid of icon-and-label tiles and opens the
 * matching screen on a tap. The adapter reads the shared list by position, both to bind a tile and
 * to resolve a click. The click handler is attached once per view holder. It looks up the holder's
 * current position at tap time and then builds the Intent from that entry.
 */
package com.elvatia.android.ui.games

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.databinding.ActivityGamesCenterBinding
import com.elvatia.android.databinding.ItemFeatureBinding
import com.elvatia.android.ui.webgame.GameWebActivity

class GamesCenterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGamesCenterBinding

    /**
     * This is the same list as GameCatalog.features, so item count, binding and clicks all index
     * the same order.
     */
    private val features = GameCatalog.features

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGamesCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        // The catalog has 15 entries, so the grid has four rows and three tiles in the last one.
        binding.rvFeatures.layoutManager = GridLayoutManager(this, 4)
        binding.rvFeatures.adapter = Adapter()
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val b = ItemFeatureBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(b)
        }
        override fun getItemCount() = features.size
        override fun onBindViewHolder(h: VH, position: Int) = h.bind(features[position])

        inner class VH(val b: ItemFeatureBinding) : RecyclerView.ViewHolder(b.root) {
            init {
                // Set in init rather than in bind, so recycled holders don't stack listeners;
                // adapterPosition gives whichever entry is bound at the moment of the tap.
                b.root.setOnClickListener {
                    val f = features[adapterPosition]
                    val i = Intent(this@GamesCenterActivity, f.target)
                    if (f.path != null) {
                        i.putExtra(GameWebActivity.EXTRA_PATH, f.path)
                        // The title passed is the resolved label text, not its resource id.
                        i.putExtra(GameWebActivity.EXTRA_TITLE, getString(f.label))
                    }
                    startActivity(i)
                }
            }
            fun bind(f: GameCatalog.Feature) {
                b.ivIcon.setImageResource(f.icon)
                b.tvLabel.setText(f.label)
            }
        }
    }
}
