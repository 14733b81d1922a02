package com.cyvoza.data.remote

// ---------------------------------------------------------------------------
//  分页结构（后端所有 items 字段均为 snake_case）
// ---------------------------------------------------------------------------

data class PaginatedData<T>(
    val items: List<T> = emptyList(),
    val page: Int = 1,
    val per_page: Int = 20,
    val total: Int = 0,
    val total_pages: Int = 0
)
