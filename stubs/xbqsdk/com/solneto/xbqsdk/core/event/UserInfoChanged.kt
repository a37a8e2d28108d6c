// Stand-in for the maker's SDK event com.solneto.xbqsdk.core.event.UserInfoChanged (posted on login, logout and feature changes).
package com.solneto.xbqsdk.core.event

class UserInfoChanged
