/*
 * Backend stand-in for local runs and tests: what the first-run gates after login call —
 * api/branches (the 属性 catalog for the branch gate and the register form) and api/branch/pick.
 * Replies use the @SerializedName keys of BranchListResponse / BranchItem and BranchPickResponse;
 * the pick body is {"abbr": ...} (AppRepository.pickBranch). The picked branch is stored on the
 * account (Account.branch = the item's key), which api/me/identity and api/me report.
 */
package stubs.server

import io.javalin.Javalin

/** One 属性: key (stored on the account), display name, the letter shown on the avatar, blurb. */
class Branch(val key: String, val name: String, val abbr: String, val desc: String)

val BRANCHES: List<Branch> = listOf(
    Branch("dom", "上位", "D", "主导的一方"),
    Branch("sub", "下位", "S", "交付的一方"),
    Branch("switch", "双向", "W", "两边都可以"),
    Branch("explore", "探索", "E", "还在找自己的位置"),
)

fun branchByKey(key: String?): Branch? = BRANCHES.firstOrNull { it.key == key }

fun registerNavRoutes(app: Javalin, store: Store) {

    // Read before login too (the register form offers it), so no session is required.
    app.get("/api/branches") { ctx ->
        ctx.ok("items" to BRANCHES.map { linkedMapOf("key" to it.key, "name" to it.name, "abbr" to it.abbr, "desc" to it.desc) })
    }

    app.post("/api/branch/pick") { ctx ->
        val a = ctx.account(store)
        val abbr = ctx.jsonBody().str("abbr")?.trim().orEmpty()
        val b = BRANCHES.firstOrNull { it.abbr.equals(abbr, ignoreCase = true) } ?: throw ApiError(400, "请先选一个属性")
        a.branch = b.key
        ctx.ok("branch" to b.key, "branch_name" to b.name, "branch_abbr" to b.abbr)
    }
}
