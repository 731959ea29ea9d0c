/*
 * Checks that ItemAdapterController lays AdapterItem rows out in a real RecyclerView and gives
 * each row its place in a group. Each test appends rows, lays the list out at a fixed size and
 * compares the text of every bound row. Row writes its name plus one word for its group type, so a
 * single string records whether the row stands alone, opens, continues or closes a group. The
 * tests also cover expandable heads, insert, update, remove and clear, insets and LoadMoreItem
 * states.
 */
package base.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import helper.ActionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ItemAdapterControllerTest {

    /** A row that shows its name and the background the screens pick from its group type. */
    private class Row(private val name: String, keys: List<String> = emptyList(), header: Boolean = false) : AdapterItem() {
        init {
            itemLayoutId = android.R.layout.simple_list_item_1
            tags = keys
            isHalfTitle = header
        }

        override fun onBind(holder: ItemHolder, position: Int, item: AdapterItem) {
            // The order of the cases matters: a single row is tested first, so a group of one
            // reads round rather than header or footer. A row in the middle of a group matches
            // none of the three cases and reads white.
            val background = when {
                ActionHelper.isSingleItem(groupType) -> "round"
                ActionHelper.isFirstInGroup(groupType) -> "header"
                ActionHelper.isLastInGroup(groupType) -> "footer"
                else -> "white"
            }
            holder.textView(android.R.id.text1)?.text = "$name $background"
        }
    }

    private lateinit var list: RecyclerView
    /**
     * A new controller exists for each test, since JUnit builds a new instance of the class for
     * every test method.
     */
    private val controller = ItemAdapterController()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.addItemDecoration(ItemDecoration())
        // Without change animations the old view of an updated row does not stay among the children.
        list.itemAnimator = null
        activity.setContentView(list)
        list.adapter = controller
    }

    /**
     * Measures and lays the list out by hand at 480 by 4000 pixels, which is tall enough for every
     * row in these tests, then reads the children in order. The cast needs each row's root view to
     * be a TextView.
     */
    private fun shownRows(): List<String> {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun groupKeysAndHeaderFlagsGiveEachRowItsPlaceInItsGroup() {
        // Trace: status has no key and stands alone (round). Speed opens the top group as its
        // header, clean continues it, and cleaner closes it. Safe carries the same key, but its
        // header flag starts a new group. Other has a different key and ends that group after one
        // row, so safe and other both read round.
        controller.appendItem(Row("status"))
        controller.appendItem(Row("speed", listOf("top"), header = true))
        controller.appendItem(Row("clean", listOf("top")))
        controller.appendItem(Row("cleaner", listOf("top")))
        controller.appendItem(Row("safe", listOf("top"), header = true))
        controller.appendItem(Row("other", listOf("other")))
        assertEquals(
            listOf("status round", "speed header", "clean white", "cleaner footer", "safe round", "other round"),
            shownRows()
        )
    }

    @Test
    fun expandedHeadShowsItsChildrenInItsGroupAndAClickClosesIt() {
        val head = Row("net_safe", listOf("net_safe")).apply {
            isExpandable = true
            // The click handler only flips isExpanded. The assertion at the end expects the
            // controller to show or hide the children from that flag.
            onItemClick = { isExpanded = !isExpanded }
        }
        controller.appendItem(head)
        controller.appendItem(Row("net_detail", listOf("net_detail")).apply { isExpandable = true })
        assertEquals(listOf("net_safe round", "net_detail round"), shownRows())

        // findItem returns the item the predicate matches; the !! fails the test at once if the
        // head is not found.
        val found = controller.findItem { it.isExpandable && it.tags.first() == "net_safe" }!!
        found.children.add(Row("wifi"))
        found.children.add(Row("dns"))
        // The children carry no keys, yet they show inside the head's group: wifi continues it and
        // dns, the last child, closes it. Net_detail has its own key and stays round. After this
        // call the head counts as expanded, since the click below hides the children again.
        found.notifyChildChanged(true)
        assertEquals(listOf("net_safe header", "wifi white", "dns footer", "net_detail round"), shownRows())

        list.getChildAt(0).performClick()
        assertEquals(listOf("net_safe round", "net_detail round"), shownRows())
    }

    @Test
    fun rowsAreInsertedUpdatedRemovedAndBoundWithTheirDataAndInsets() {
        val first = Row("first")
        val second = AdapterItem().apply { itemLayoutId = android.R.layout.simple_list_item_1 }
        // The trailing block configures the item as it is appended. This plain AdapterItem writes
        // only its data in onBindViews, so its text has no group word.
        controller.appendItem(second) {
            itemData = "data 1"
            topInset = 7
            onBindViews { holder, _, item, _ -> holder.textView(android.R.id.text1)?.text = item.itemData as String }
        }
        controller.insertItem(0, first)
        assertEquals(listOf("first round", "data 1"), shownRows())
        // topInset reaches the layout through the ItemDecoration added in setUp, as the top
        // decoration height of that row's view.
        assertEquals(7, list.layoutManager!!.getTopDecorationHeight(list.getChildAt(1)))

        // The predicate both picks second by identity and changes its data. The row then shows
        // data 2, so the matched row is bound again.
        controller.updateItem { item -> (item === second).also { if (it) item.itemData = "data 2" } }
        assertEquals(listOf("first round", "data 2"), shownRows())
        assertSame(second, controller.findItem { it.itemData == "data 2" })

        controller.removeItem(first)
        // changeItems hands over the item list for direct edits, and the new row appears at the
        // next layout.
        controller.changeItems { items -> items.add(Row("added")) }
        assertEquals(listOf("data 2", "added round"), shownRows())

        controller.clearItems()
        assertEquals(emptyList<String>(), shownRows())
    }

    @Test
    fun loadMoreRowShowsItsStateAndASubclassMayReplaceTheText() {
        val item = object : LoadMoreItem() {
            override fun onBindState(holder: ItemHolder, state: Int) {
                // super writes the default text for the state first; the override then replaces it
                // only for STATE_NO_MORE.
                super.onBindState(holder, state)
                if (state == STATE_NO_MORE) holder.textView(com.misaren.wifioc.R.id.text_view)?.text = "soon"
            }
        }
        controller.appendItem(item)
        assertEquals(listOf("加载中..."), shownRows())
        item.loadMoreState = LoadMoreItem.STATE_NO_MORE
        // The new state shows only after the row is bound again through updateItem with an
        // identity match.
        controller.updateItem { it === item }
        assertEquals(listOf("soon"), shownRows())
    }
}
