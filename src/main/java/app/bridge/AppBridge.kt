package app.bridge

interface AppBridge {
    fun onOuter(url: String)

    fun onChat()

    fun onBack()

    fun downloadPicture(url: String)

    /**
     * Overloaded: the two-argument form carries only the contact type and mailbox; this one adds
     * the teacher id, event type and merchant.
     */
    fun onCopyContacts(type: String, mailbox: String, teacher_id: Int, event_type: String, merchant: Int)

    fun onCopyContacts(type: String, mailbox: String)

    fun action(mailbox: String, event_type: String, teacher_id: Int, merchant: Int)

    /**
     * Nullable: an implementation may return null for the given slot.
     */
    fun getImei(slotNo: Int): String?

    fun getMacAddress(): String?

    fun getUniqueDeviceId(): String?

    fun getAndroidID(): String?

    fun getOaid(): String?

    fun getOS(): String

    fun getBrand(): String?

    fun getModel(): String?

    fun getVersionName(): String?

    fun getVersionCode(): Int

    fun getVersionSdkInt(): Int

    fun getVersionRelease(): String?

    fun getChannel(): Int

    fun getToken(): String?

    fun getUserId(): Int

    fun isLogin(): Boolean

    fun setToken(token: String)

    fun login()

    fun logout()
}
