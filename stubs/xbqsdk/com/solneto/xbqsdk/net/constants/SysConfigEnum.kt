// Stand-in for the maker's SDK enum com.solneto.xbqsdk.net.constants.SysConfigEnum (keys of the server's settings map).
package com.solneto.xbqsdk.net.constants

enum class SysConfigEnum {
    IS_CHARGE,
    ALIOSS_ENDPOINT,
    ALIOSS_GET_TOKEN_URL,
    ALIOSS_BUCKET_NAME,
    ALIOSS_ROOT_DIR,
}
