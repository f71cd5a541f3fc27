/*
 * Kinds of tags; MetaTagResolver assigns one per recognized "__" key, and None otherwise.
 */
package app.meta;

public enum MetaTagType
{
    MetaTagTypeTypeNone,
    MetaTagTypeTypeOSVersion,
    MetaTagTypeApiLevel,
    MetaTagTypeTypeEnvironment,
    MetaTagTypeTypeLocale,
    MetaTagTypeTypeCustom,
    MetaTagTypeTypeAppVersion,
    MetaTagTypeTypeDeviceType,
    MetaTagTypeSdkVersion,
}
