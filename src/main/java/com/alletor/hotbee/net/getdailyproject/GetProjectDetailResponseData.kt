package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * @Description: 获取项目详情请求返回包中的data项
 */
@Serializable
class GetProjectDetailResponseData(
    @SerialName("project_id")
    val projectId: Int,
    @SerialName("project_name")
    val projectName: String,
    @SerialName("exams")
    val sections: List<ProjectDetailSection>?
)
