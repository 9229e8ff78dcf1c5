package androidx.databinding;

/**
 * The merged mapper DataBindingUtil loads by name: it joins the app's mapper
 * (com.alrelix.xxwsim.DataBinderMapperImpl, which adds the library's own).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.alrelix.xxwsim.DataBinderMapperImpl());
  }
}
