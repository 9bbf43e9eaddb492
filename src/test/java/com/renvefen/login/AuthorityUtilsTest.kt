/*
 * Checks that AuthorityUtils.authorityManagement turns a list of privilege records into boolean
 * flags held by SharedPrefeneceUtils, and that initializationAuthority sets those flags back to
 * false. Both tests call AuthorityUtils and then read the flags straight from
 * SharedPrefeneceUtils, so those shared flags are the only link between each call and its
 * assertions.
 */
package com.renvefen.login

import com.renvefen.bean.AuthorizationListBean
import com.renvefen.utils.AuthorityUtils
import com.renvefen.utils.SharedPrefeneceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthorityUtilsTest {
    /**
     * Wraps each id in its own AuthorizationListBean with only privilege_id set, and returns them
     * as a mutable list, the form authorityManagement is handed.
     */
    private fun privileges(vararg ids: String) =
        ids.map { AuthorizationListBean().apply { privilege_id = it } }.toMutableList()

    @Test
    fun grantedIdsSetTheirFlagsAndUnknownIdsAreIgnored() {
        AuthorityUtils.authorityManagement(privileges("10000", "10029", "10048", "99999"))
        assertEquals(true, SharedPrefeneceUtils.scanCash)
        assertEquals(true, SharedPrefeneceUtils.report)
        assertEquals(true, SharedPrefeneceUtils.isCardVerification)
        assertEquals(false, SharedPrefeneceUtils.scanWrite)
    }

    @Test
    fun initializationResetsEveryFlagTheMappingSets() {
        AuthorityUtils.authorityManagement(privileges("10000", "10036", "10043", "10044", "10045", "10047", "10048"))
        AuthorityUtils.initializationAuthority()
        assertEquals(false, SharedPrefeneceUtils.scanCash)
        assertEquals(false, SharedPrefeneceUtils.staffManagement)
        assertEquals(false, SharedPrefeneceUtils.isLuckyCat)
        assertEquals(false, SharedPrefeneceUtils.isClerkCode)
        assertEquals(false, SharedPrefeneceUtils.isInvitationEvent)
        assertEquals(false, SharedPrefeneceUtils.isMerchandiseOrders)
        assertEquals(false, SharedPrefeneceUtils.isCardVerification)
    }
}
