/*
 * A selectable contact; equality covers name, number and isChecked.
 */
package app.transfer.core.data.model

import java.io.Serializable

data class ContactItem(
    val name: String,
    val number: String,
    var isChecked: Boolean = false
) : Serializable
