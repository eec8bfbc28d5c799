package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name. It merges the app module's mapper,
 * which in turn adds the base adapters' mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.meldazo.wanderlust.DataBinderMapperImpl());
  }
}
