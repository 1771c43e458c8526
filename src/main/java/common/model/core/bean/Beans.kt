package common.model.core.bean

// A delay choice in seconds.
class ManageStorageDialog(val time: Int, var isSelected: Boolean)

// A call style choice: its picture and whether it is the chosen one.
class MainContainerPopup(val icon: Int, var isChecked: Boolean)

// Posted when the scheduled call has come; TimerService then leaves the foreground.
class CallArrivedEvent
