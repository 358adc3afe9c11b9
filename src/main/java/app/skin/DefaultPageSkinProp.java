package app.skin;

/**
 * 默认页面皮肤属性
 */
public class DefaultPageSkinProp extends BasePageSkinProp {
}
