/*
 * A PickerActivity whose load reads every phone row from the contacts provider and whose confirm
 * posts SelectionEvent 6 with the chosen contacts.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.provider.ContactsContract.CommonDataKinds.Phone
import app.transfer.core.data.model.ContactItem
import app.transfer.core.data.model.SelectionEvent

/** The phone's contacts, one row a name and number; opened once READ_CONTACTS is granted. */
class ContactSelectActivity : PickerActivity<ContactItem>("联系人", { "${it.name}  ${it.number}" }) {

    override fun load(): List<ContactItem> {
        val list = mutableListOf<ContactItem>()
        contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)?.use {
            while (it.moveToNext()) list.add(ContactItem(it.getString(0).orEmpty(), it.getString(1).orEmpty()))
        }
        // distinct drops repeated rows: a contact with one number stored twice appears once, since
        // equality covers name, number and isChecked.
        return list.distinct()
    }

    override fun event(list: MutableList<ContactItem>) = SelectionEvent(6, contacts = list)
}
