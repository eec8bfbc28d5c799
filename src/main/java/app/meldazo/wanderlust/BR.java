package app.meldazo.wanderlust;

/**
 * Ids of the bindable properties and layout variables, as DataBinderMapperImpl.InnerBrLookup
 * lists them. 0 (_all) means every property.
 */
public class BR {
  public static final int _all = 0;

  public static final int categoryEditorViewModel = 1;

  public static final int countryBudgetEditorViewModel = 2;

  public static final int debtSettlementEditorViewModel = 3;

  public static final int expenseEditorViewModel = 4;

  public static final int groupEditorViewModel = 5;

  public static final int sharedUserProfileViewModel = 6;

  public static final int tripEditorViewModel = 7;
}
