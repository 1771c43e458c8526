/*
 * Rows of audio items, labelled by name and checked by each item's own isChecked.
 */
package com.app.main.module.adapter

import android.content.Context
import app.transfer.core.data.entity.AudioItem
import com.cleaner.app.ui.adapter.PickAdapter

class MusicSelectAdapter(context: Context) : PickAdapter<AudioItem>({ it.name }, { it.isChecked })
