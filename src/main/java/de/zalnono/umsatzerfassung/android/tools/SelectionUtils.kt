/*
 * Shows a themed AlertDialog where the user picks one or several entries from a list, and reports
 * the picks through callbacks. The selectSimple variants wrap plain strings into KeyValue pairs
 * and turn the result back into strings. Every variant ends in the six-argument select. That
 * function seeds a mutable selection from the preselected ids and passes one shared toggle lambda
 * to createMultiChoice or createSingleChoice to build the list. It hands over a copy of the
 * selection only when OK is pressed.
 */
package de.zalnono.umsatzerfassung.android.tools

import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper

import de.zalnono.umsatzerfassung.android.R

fun selectSimple(context: Context, title: String?,
                 items:List<String>,
                 selectedItems:List<String>?,
                 isMulti:Boolean,
                 onSelected:((List<String>) -> Unit)) {

    // Each string is passed as both KeyValue arguments, so preselected strings match by id and the
    // result can be read back from value; a null value comes back as an empty string.
    val kvs = items.map { s-> KeyValue(s, s) }
    select(context, title, kvs, selectedItems, isMulti, { selectedKeyValues ->
        //Convert to list of strings
        onSelected.invoke(selectedKeyValues.map { it.value ?: "" })
    }, null)
}

fun selectSimple(context: Context, title: String?,
                 items:List<String>,
                 selectedItems:List<String>?,
                 isMulti:Boolean,
                 onSelected:((List<String>) -> Unit), onDismissed: ((DialogInterface) -> Unit)) {

    val kvs = items.map { s-> KeyValue(s, s) }
    // Works like the variant above, but the dismiss callback is forwarded instead of null.
    select(context, title, kvs, selectedItems, isMulti, { selectedKeyValues ->
        //Convert to list of strings
        onSelected.invoke(selectedKeyValues.map { it.value ?: "" })
    }, { dismissed -> onDismissed.invoke(dismissed) })
}

fun select(context: Context, title: String?,
           items:List<KeyValue>,
           selectedItems:List<String>?,
           isMulti:Boolean,
           onSelected:((List<KeyValue>) -> Unit)) {
    select(context, title, items, selectedItems, isMulti, onSelected, null)
}

fun select(context: Context, title: String?,
        items:List<KeyValue>,
        selectedItems:List<String>?,
        isMulti:Boolean,
        onSelected:((List<KeyValue>) -> Unit), onDismissed: ((DialogInterface) -> Unit)?) {

    // The selection starts with the entries whose id is in selectedItems, in the order of items; a
    // null list starts it empty. localSelection changes this list, and OK reads it.
    val userItems = items.filter { selectedItems != null && selectedItems.contains(it.id) }.toMutableList()

    // In single mode a new pick replaces the old one because the list is cleared first. In multi
    // mode a check adds and an uncheck removes, e.g. preselected [a], check b, uncheck a gives
    // [b].
    val localSelection = { key: KeyValue, isSelected:Boolean ->
        if(!isMulti && isSelected) {
            userItems.clear()
        }

        if(isSelected) {
            userItems.add(key)
        }
        else {
            userItems.remove(key)
        }
    }

    // The wrapper applies R.style.AlertDialogCustom to the dialog without changing the caller's
    // context.
    val builder = androidx.appcompat.app.AlertDialog.Builder(ContextThemeWrapper(
        context,
        R.style.AlertDialogCustom
    ))
    builder.setTitle(title)

    if(isMulti) {
        createMultiChoice(builder, items, selectedItems, localSelection)
    }
    else {
        createSingleChoice(builder, items, selectedItems?.firstOrNull(), localSelection)
    }
    // The listener is set only when a callback is given. AlertDialog closes itself after a button
    // click, so the callback also runs after OK, not only on cancel.
    if(onDismissed != null) {
        builder.setOnDismissListener { dialog ->
            onDismissed.invoke(dialog)
        }
    }
    // onSelected gets a copy, so later changes to userItems don't reach the caller; closing the
    // dialog without OK never calls it.
    builder.setPositiveButton("OK") { _, _ ->
        onSelected.invoke(userItems.toList())
    }

    builder.show()
}

private fun createMultiChoice(builder: androidx.appcompat.app.AlertDialog.Builder, items: List<KeyValue>,
                              checkedItems:List<String>?,
                              onChecked:(KeyValue, Boolean) -> Unit) {

    // Ids [a,b,c] with checkedItems [c] give the checked array [false,false,true]. The array must
    // be in the same order as values.
    val kvIds= items.map { it.id }
    val values = items.map { it.value }

    // The checked array must have one entry per item
    val bChecked = if(checkedItems != null) { kvIds.map { checkedItems.contains(it) } } else { kvIds.map { false } }

    // which is the position in items, so values must keep the order of items.
    builder.setMultiChoiceItems(values.toTypedArray(), bChecked.toBooleanArray()) { dialog, which, isChecked ->
        onChecked.invoke(items[which], isChecked)
    }
}

private fun createSingleChoice(builder: androidx.appcompat.app.AlertDialog.Builder, items: List<KeyValue>,
                              checkedItem:String?,
                              onChecked:(KeyValue, Boolean) -> Unit) {

    val kvIds= items.map { it.id }
    val values = items.map { it.value }
    // indexOf gives -1 for an id that isn't in the list, which the dialog treats as nothing
    // checked; ids [a,b,c] with b give index 1.
    val checkedIndex = if(checkedItem != null) { kvIds.indexOf(checkedItem) } else { -1 }

    // A single-choice click always reports true. The earlier pick is dropped by the clearing in
    // localSelection.
    builder.setSingleChoiceItems(values.toTypedArray(), checkedIndex) { _, which ->
        onChecked.invoke(items[which], true)
    }
}
