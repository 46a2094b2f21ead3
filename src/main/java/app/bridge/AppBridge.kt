package app.bridge

interface AppBridge {
    fun onOuter(url: String)

    fun onChat()

    fun onBack()

    fun downloadPicture(url: String)

    /**
     * Overloaded: the two-argument form carries only name and value; this one adds type, nickname
     * and a numeric pinyin.
     */
    fun onCopyContacts(name: String, value: String, type: Int, nickname: String, pinyin: Int)

    fun onCopyContacts(name: String, value: String)

    fun action(url: String, data: String, channel: Int, level: Int)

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
