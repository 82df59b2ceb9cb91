package filter

/**
 * Description: 滤镜接口
 */
interface GLFilter {

    /**
     * 初始化程序，必须在GL上下文中初始化
     */
    fun initProgram()

    /**
     * 渲染滤镜
     *
     * @param texture 被渲染的纹理
     * @return 打印到FBO 上的纹理
     */
    fun draw(texture: Int, matrix: FloatArray? = null): Int

    fun onSurfaceChanged(width: Int, height: Int)

    /**
     * 释放相关资源
     */
    fun release()
}
