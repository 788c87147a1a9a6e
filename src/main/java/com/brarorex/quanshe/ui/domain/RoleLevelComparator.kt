/*
 * Sorts members in ascending domainLevel of their role, because negating both levels and swapping
 * the arguments cancel out.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.domainLevel

/** 按角色等级从高到低排序成员。 */
class RoleLevelComparator<T> : Comparator<DomainMember> {
    override fun compare(a: DomainMember?, b: DomainMember?): Int {
        return compareValues(
            domainLevel(b!!.role) * -1,
            domainLevel(a!!.role) * -1
        )
    }
}
