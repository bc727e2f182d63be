/*
 * Computes progress counts for inspection form data: how many countable fields a section, section
 * group or single field holds and how many of them count as completed, plus lookups over the
 * current validation messages. The two getFieldsCount methods reset the shared totalFields and
 * completedFields counters, walk the field tree (field groups, and tables with row, footer and
 * dataTable instance rows), and let private helpers add to those counters before copying them into
 * a FormProgressResponse. Completion rests on isErrorField, which consults the app error messages
 * held by the MainActivity instance, and on the getValidate methods, which apply per-type value
 * rules. The section overload uses a separate counting scheme when the branding config reports one
 * specific tenant code. Every method that reads validation state expects
 * MainActivity.getMainActivityInstance() to return an instance.
 */
package com.selvimex.pdi.form;

import android.content.Context;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Counting state lives in instance fields, and each getFieldsCount call overwrites it, so results
 * should be read from the returned response rather than from the fields.
 */
public class FormProgressRules {

	/**
	 * Running count of countable fields for the current getFieldsCount call; reset to 0 at its
	 * start and only ever incremented by the loops and the calculateAndAdd helpers.
	 */
	protected int totalFields = 0;
	/**
	 * Running count of completed fields, reset together with totalFields;
	 * checkAndCalculateCompletedFields and the getFieldsCount loops add to it.
	 */
	protected int completedFields = 0;
	protected Context _context;
	/**
	 * Last value computed by getSectionGroupCount: either the group's total count or 0.
	 */
	protected int sectionGroupsCount = 0;

	public FormProgressRules(Context context) {
		this._context = context;
	}

	/**
	 * Reports how many section groups count as done for one group. Under the special tenant code
	 * the group's whole totalCount is reported and the checkSectionGroupNA flag is set. Otherwise
	 * the total is reported, with the flag, only when the group's skiprules is exactly "Y", and 0
	 * is reported in every other case. Example: a group with totalCount 4 and skiprules "N" yields
	 * 0 outside that tenant and 4 under it.
	 */
	public FormProgressResponse getSectionGroupCount(
			SectionGroup sectionGroup) {

		FormProgressResponse formProgressResponse = new FormProgressResponse();
		// The tenant check is null-safe at each step: a missing config source or tenant code falls
		// through to the skip-rule branch, and the literal is compared case-insensitively.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
			sectionGroupsCount = sectionGroup.getTotalCount();
			formProgressResponse.setTotalCompletedSectionGroups(sectionGroupsCount);
			formProgressResponse.setCheckSectionGroupNA(true);

		} else {
			
			sectionGroupsCount = 0;
			// The comparison with "Y" is case-sensitive, so "y" leaves the count at 0.
			if (sectionGroup.getSkiprules() != null && sectionGroup.getSkiprules().equals("Y")) {
				sectionGroupsCount = sectionGroup.getTotalCount();
				formProgressResponse.setCheckSectionGroupNA(true);
			}
			formProgressResponse.setTotalCompletedSectionGroups(sectionGroupsCount);

		}
		return formProgressResponse;
	}

	/**
	 * Returns total and completed countable fields for a section. When the branding config's
	 * tenant code matches one specific value, totals come from countable attributes on fields and
	 * field-group members (with optional formulas), completion comes from non-empty values of
	 * error-free fields, and completed is capped at total. Otherwise visible tables add their
	 * countable cells, each countable field adds itself, and completion uses skip rules,
	 * isErrorField and getValidateData.
	 */
	public FormProgressResponse getFieldsCount(Section section) {

		FormProgressResponse formProgressResponse = new FormProgressResponse();
		// Counters are reset here, so counts from an earlier call on this instance are discarded
		// before the passes below add to them.
		totalFields = 0;
		completedFields = 0;
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {

			// First pass of the tenant scheme computes totalFields only; completion is counted in
			// the second loop further down.
			for (int i = 0; i < section.getFields().size(); i++) {

				if (section.getFields().get(i).getType()
						.equals("fieldGroup")) {
					// Stays true unless the group itself carries countable=Y. In that case the
					// group adds one to the total for each such attribute and its members are not
					// counted at all.
					boolean isFieldGroupCountableY = true;
					for (int j = 0; j < section.getFields().get(i).getAttrs()
							.size(); j++) {

						if (section.getFields().get(i).getAttrs() != null
								&& section.getFields().get(i).getAttrs().size() > 0) {
							if (((section.getFields().get(i).getAttrs().get(j))
									.getName()
									.equals("countable"))
									&& ((section.getFields().get(i).getAttrs().get(j))
											.getValue()
											.equals("Y"))) {
								totalFields++;
								isFieldGroupCountableY = false;
							}
						}
					}

					if (isFieldGroupCountableY) {
						// Members of a group without its own countable flag are counted one by
						// one.
						for (int j = 0; j < section.getFields().get(i)
								.getFieldList().size(); j++) {

							boolean isCountable = false;
							// The null check sits in the loop condition, so a member with no attrs
							// runs zero iterations and stays uncounted.
							for (int k = 0; section.getFields().get(i).getFieldList().get(j).getAttrs() != null
									&& k < section.getFields().get(i)
									.getFieldList().get(j).getAttrs().size(); k++) {
								if (section.getFields().get(i).getFieldList()
										.get(j).getAttrs() != null
										&& section.getFields().get(i)
												.getFieldList().get(j).getAttrs()
												.size() > 0) {
									if (((section.getFields().get(i)
											.getFieldList().get(j).getAttrs()
											.get(k))
											.getName()
											.equals("countable"))
											&& (((section.getFields().get(i)
													.getFieldList().get(j)
													.getAttrs().get(k))
													.getValue()
													.equals("Y"))
													)) {

										// A countable attribute without a formula makes the member
										// countable at once, and the break stops scanning its
										// remaining attributes.
										if (((section.getFields().get(i)
												.getFieldList().get(j)
												.getAttrs().get(k))
												.getFormula() == null)) {
											isCountable = true;
											break;

										}

										// With a formula, the member is countable only when
										// processFormula holds against the value of the first
										// sibling whose alias appears in the formula text; name
										// stays "" when no alias matches. Example: formula "unit
										// != 'Celsius'" and a sibling with alias "unit" holding
										// "Fahrenheit" give true.
										if ((((section.getFields().get(i)
												.getFieldList().get(j)
												.getAttrs().get(k))
												.getFormula() != null))) {
											String name = "";
											for (int temp = 0; temp < section
													.getFields().get(i)
													.getFieldList().size(); temp++) {
												if (((section.getFields()
														.get(i).getFieldList()
														.get(j).getAttrs()
														.get(k))
														.getFormula()
														.contains(section
																.getFields()
																.get(i)
																.getFieldList()
																.get(temp)
																.getAlias()))) {

													name = section.getFields()
															.get(i)
															.getFieldList()
															.get(temp).getValue();
													break;
												}

											}

											isCountable = processFormula(
													(section.getFields().get(i)
															.getFieldList()
															.get(j).getAttrs()
															.get(k)).getFormula(),
													name);
										}

									}
								}
							}
							// A countable member adds to the total when the validator does not
							// mark it hidden, or when it is display-only even if hidden.
							if (isCountable) {
								if ((!isHiddenField(section.getFields().get(i)
										.getFieldList().get(j)))
										|| (isDisplayOnly(section.getFields()
												.get(i).getFieldList().get(j)))) {
									totalFields++;
								}
							}

						}
					}

				} else {
					// Non-group fields add one to the total for each countable=Y attribute, again
					// leaving out hidden fields unless they are display-only.
					for (int j = 0; j < section.getFields().get(i).getAttrs()
							.size(); j++) {
						boolean isCountable = false;
						if (section.getFields().get(i).getAttrs() != null
								&& section.getFields().get(i).getAttrs().size() > 0) {
							if (((section.getFields().get(i).getAttrs().get(j))
									.getName()
									.equals("countable"))
									&& ((section.getFields().get(i).getAttrs()
											.get(j)).getValue()
											.equals("Y"))) {
								isCountable = true;
							}
						}
						if (isCountable) {
							if (!isHiddenField(section.getFields().get(i)) || isDisplayOnly(section.getFields().get(i))) {
								totalFields++;
								
							}

						}
					}
				}
			}

			// Second pass counts completed fields, and it can rewrite field values on the model as
			// a side effect.
			for (int i = 0; i < section.getFields().size(); i++) {
				boolean isCountable = false;
				if (!section.getFields().get(i).getType()
						.equals("fieldGroup")) {
					for (int k = 0; k < section.getFields().get(i).getAttrs()
							.size(); k++) {

						if (section.getFields().get(i).getAttrs() != null
								&& section.getFields().get(i).getAttrs().size() > 0) {
							if (((section.getFields().get(i).getAttrs().get(k))
									.getName()
									.equals("countable"))
									&& (((section.getFields().get(i).getAttrs()
											.get(k)).getValue()
											.equals("Y")))) {

								// isErrorField returns true when no app error message is keyed by
								// this field's id; attachment fields also need at least one
								// attachment.
								if (isErrorField(section.getFields().get(i))) {

									// Null values are set to "" so the following equalsIgnoreCase
									// and length calls do not fail on null.
									if (section.getFields().get(i).getValue() == null) {
										section.getFields().get(i).setValue("");
									}

									
									// A value of "0" is cleared to "" on the field itself, so it
									// never counts as completed and stays empty in the model
									// afterwards.
									if (section.getFields().get(i).getValue()
											.equalsIgnoreCase("0")) {
										section.getFields().get(i).setValue("");
									}

									if (section.getFields().get(i).getValue()
											.length() > 0) {
										isCountable = true;

									}

								}
							}
						}

					}
					// Unlike the total pass, display-only does not bring a hidden field back into
					// the completed count.
					if (isCountable) {
						if (!isHiddenField(section.getFields().get(i)) ) {
							completedFields++;
						}

					}
				} else if (section.getFields().get(i).getType()
						.equals("fieldGroup")) {
					boolean allDone = false;
					for (int j = 0; j < section.getFields().get(i)
							.getFieldList().size(); j++) {

						// Reset for each member so one member's result does not carry over to the
						// next.
						isCountable = false;
						for (int m = 0; section.getFields().get(i).getFieldList().get(j).getAttrs() != null
								&& m < section.getFields().get(i)
								.getFieldList().get(j).getAttrs().size(); m++) {

							if (section.getFields().get(i).getFieldList().get(j)
									.getAttrs() != null
									&& section.getFields().get(i)
											.getFieldList().get(j).getAttrs()
											.size() > 0) {
								// A member must be countable=Y and free of app error messages
								// before its value is inspected or normalised.
								if ((((section.getFields().get(i).getFieldList()
										.get(j).getAttrs().get(m))
										.getName()
										.equals("countable"))
										&& (((section.getFields().get(i)
												.getFieldList().get(j)
												.getAttrs().get(m)).getValue()
												.equals("Y")))
										&& (isErrorField(section.getFields()
												.get(i).getFieldList().get(j))))) {

									if (section.getFields().get(i)
											.getFieldList().get(j).getValue() == null) {
										section.getFields().get(i)
												.getFieldList().get(j)
												.setValue("");
									}

									
									if (section.getFields().get(i)
											.getFieldList().get(j).getValue()
											.equalsIgnoreCase("0")) {
										section.getFields().get(i)
												.getFieldList().get(j)
												.setValue("");
									}

									if (section.getFields().get(i)
											.getFieldList().get(j).getValue()
											.length() > 0) {

										// Same formula rule as the total pass, but it is evaluated
										// only once the member has a non-empty value; without a
										// formula, a non-empty value alone completes it.
										if ((((section.getFields().get(i)
												.getFieldList().get(j)
												.getAttrs().get(m))
												.getFormula() != null))) {
											String name = "";
											for (int temp = 0; temp < section
													.getFields().get(i)
													.getFieldList().size(); temp++) {
												if (((section.getFields()
														.get(i).getFieldList()
														.get(j).getAttrs()
														.get(m))
														.getFormula()
														.contains(section
																.getFields()
																.get(i)
																.getFieldList()
																.get(temp)
																.getAlias()))) {

													name = section.getFields()
															.get(i)
															.getFieldList()
															.get(temp).getValue();
													break;
												}

											}

											isCountable = processFormula(
													(section.getFields().get(i)
															.getFieldList()
															.get(j).getAttrs()
															.get(m)).getFormula(),
													name);
										} else {
											isCountable = true;
										}

									}
								}
							}
						}
						if (isCountable) {
							if (!isHiddenField(section.getFields().get(i)
									.getFieldList().get(j))) {
								completedFields++;
							}

						}
					}

					if (allDone) {
						if (section.getFields().get(i).getCanskiprules() == null) {
							completedFields++;
						} else {
							boolean isValid = false;
							if (getValidateData(section, i, isValid)) {
								completedFields++;
							}
						}

					}
				}
			}

			// Completed is capped at total because the two passes apply different rules. Example:
			// total 3 and completed 4 are reported as 3 of 3.
			if (completedFields > totalFields) {
				formProgressResponse.setCompletedFields(totalFields);
			} else {
				formProgressResponse.setCompletedFields(completedFields);

			}

			formProgressResponse.setTotalFields(totalFields);

		} else {

			// Default scheme: first pass totals the countable cells inside visible tables, then
			// adds the top-level field itself when it is countable.
			for (int i = 0; i < section.getFields().size(); i++) {

				if (isFieldVisible(section.getFields().get(i).getAttrs())) {
					if (section.getFields().get(i).getType() != null
							&& section.getFields().get(i).getType()
									.equalsIgnoreCase("table")) {

						if (section.getFields().get(i).getFieldList() != null
								&& section.getFields().get(i).getFieldList()
										.size() > 0) {

							
								// tableType comes from the table's own attributes. A "dataTable"
								// keeps its cells in each row's instance list, and other tables
								// keep them directly in the row's fieldList.
								String tableType = getTableType(section
										.getFields().get(i).getAttrs());

								for (int count = 0; count < section.getFields()
										.get(i).getFieldList().size(); count++) {

									if (tableType != null
											&& tableType
													.equalsIgnoreCase("dataTable")) {
										if (section.getFields().get(i)
												.getFieldList().get(count)
												.getType()
												.equalsIgnoreCase("row")) {
											// Each instance is a repeated row whose fieldList
											// holds the cells, so this adds every countable cell
											// of every instance.
											calculateAndAddTotalFieldsDataTable(section
													.getFields().get(i)
													.getFieldList().get(count)
													.getInstance());
										} else if (section.getFields().get(i)
												.getFieldList().get(count)
												.getType()
												.equalsIgnoreCase("footer")) {
											// A footer holds rows whose fieldList entries are
											// columns, and the DataTable helper walks one more
											// level to reach the cells; footers are counted this
											// way for either table type.
											for (Field fieldFooterData : section
													.getFields().get(i)
													.getFieldList().get(count)
													.getFieldList()) {
												calculateAndAddTotalFieldsDataTable(fieldFooterData
														.getFieldList());
											}

										}

									} else {

										if (section.getFields().get(i)
												.getFieldList().get(count)
												.getType()
												.equalsIgnoreCase("row")) {
											calculateAndAddTotalFields(section
													.getFields().get(i)
													.getFieldList().get(count)
													.getFieldList());
										} else if (section.getFields().get(i)
												.getFieldList().get(count)
												.getType()
												.equalsIgnoreCase("footer")) {
											for (Field fieldFooterData : section
													.getFields().get(i)
													.getFieldList().get(count)
													.getFieldList()) {
												calculateAndAddTotalFieldsDataTable(fieldFooterData
														.getFieldList());
											}

										}
									}

								}
							}
						}

					

				}
				// The table or field itself counts once on top of its cells when it is countable
				// and visible.
				if (isFieldCountable(section.getFields().get(i).getAttrs())) {
					totalFields++;
				}
			}

			// Second pass counts completed cells with the same traversal and passes the section's
			// skiprules, so a skipped section completes every visible countable cell.
			for (int i = 0; i < section.getFields().size(); i++) {

				if (isFieldVisible(section.getFields().get(i).getAttrs())) {

					if (section.getFields().get(i).getType() != null
							&& section.getFields().get(i).getType()
									.equalsIgnoreCase("table")) {

						if (section.getFields().get(i).getFieldList() != null
								&& section.getFields().get(i).getFieldList()
										.size() > 0) {

							for (int count = 0; count < section.getFields()
									.get(i).getFieldList().size(); count++) {

								String tableType = getTableType(section
										.getFields().get(i).getAttrs());
								if (section.getFields().get(i).getFieldList()
										.get(count).getType()
										.equalsIgnoreCase("row")) {

									if (tableType != null
											&& tableType
													.equalsIgnoreCase("dataTable")) {

										for (Field fieldDataTable : section
												.getFields().get(i)
												.getFieldList().get(count)
												.getInstance()) {
											for (int rowFieldCount = 0; rowFieldCount < fieldDataTable
													.getFieldList().size(); rowFieldCount++) {
												Field fieldTable = fieldDataTable
														.getFieldList().get(
																rowFieldCount);
												if (isFieldCountable(fieldTable
														.getAttrs())) {
													// rowFieldCount is the cell's own index in the list
													// passed alongside it.
													checkAndCalculateCompletedFields(
															fieldTable,
															fieldDataTable
																	.getFieldList(),
															rowFieldCount, section.getSkiprules());
												}
											}
										}
									} else {

										for (int rowFieldCount = 0; rowFieldCount < section.getFields()
												.get(i).getFieldList().get(count)
												.getFieldList().size(); rowFieldCount++) {
											Field fieldTable = section
													.getFields().get(i)
													.getFieldList().get(count)
													.getFieldList()
													.get(rowFieldCount);
											if (isFieldCountable(fieldTable
													.getAttrs())) {
												checkAndCalculateCompletedFields(
														fieldTable,
														section.getFields()
																.get(i)
																.getFieldList()
																.get(count)
																.getFieldList(),
														rowFieldCount, section.getSkiprules());
											}

										}

									}

								} else if (section.getFields().get(i)
										.getFieldList().get(count).getType()
										.equalsIgnoreCase("footer")) {

									for (Field rowFieldFooter : section
											.getFields().get(i).getFieldList()
											.get(count).getFieldList()) {

										for (Field columnFooter : rowFieldFooter
												.getFieldList()) {

											for (int rowFieldCount = 0; rowFieldCount < columnFooter
													.getFieldList().size(); rowFieldCount++) {
												Field fieldTable = columnFooter
														.getFieldList().get(
																rowFieldCount);
												if (isFieldCountable(fieldTable
														.getAttrs())) {

													checkAndCalculateCompletedFields(
															fieldTable,
															columnFooter
																	.getFieldList(),
															rowFieldCount, section.getSkiprules());
												}

											}

										}

									}
								}
							}
						}

					}

				}

				// Top-level completion: skiprules "Y" on the field, or else on the section,
				// completes it outright. Otherwise every child, or the field itself when it has no
				// children, must be free of app errors and then pass getValidateData.
				if (isFieldCountable(section.getFields().get(i).getAttrs())) {
					boolean allDone = false;
					if (section.getFields().get(i).getSkiprules() != null
							&& section.getFields().get(i).getSkiprules()
									.equals("Y")) {
						completedFields++;

					} else if (section.getSkiprules() != null
							&& section.getSkiprules().equals("Y")) {
						completedFields++;
					} else if (section.getFields().get(i).getFieldList() != null
							&& section.getFields().get(i).getFieldList().size() > 0) {

						// allDone ends true only if every child passes isErrorField; the first
						// failure breaks out with false.
						for (int j = 0; j < section.getFields().get(i)
								.getFieldList().size(); j++) {
							if (isErrorField(section.getFields().get(i)
									.getFieldList().get(j))) {
								allDone = true;

							} else {
								allDone = false;
								break;
							}
						}

						if (allDone) {
							boolean isValid = false;
							if (getValidateData(section, i, isValid)) {
								completedFields++;
							}
						}
					} else {
						if (isErrorField(section.getFields().get(i))) {
							allDone = true;
						} else {
							allDone = false;
						}

						if (allDone) {
							boolean isValid = false;
							if (getValidateData(section, i, isValid)) {
								completedFields++;
							}
						}
					}
				}

			}

			// No cap is applied in this scheme, unlike the tenant scheme above.
			formProgressResponse.setTotalFields(totalFields);
			formProgressResponse.setCompletedFields(completedFields);

		}
		return formProgressResponse;

	}

	/**
	 * Counts one field the same way as the default section scheme, but takes the group's and the
	 * field's skip rules as arguments instead of reading them from a Section, and validates
	 * through the two-argument getValidateFieldData. The tenant code has no effect here.
	 */
	public FormProgressResponse getFieldsCount(Field field,
			String sgSkipRules,String fieldSkipRule) {

		FormProgressResponse formProgressResponse = new FormProgressResponse();
		totalFields = 0;
		completedFields = 0;

		if (isFieldVisible(field.getAttrs())) {
			if (field.getType() != null
					&& field.getType().equalsIgnoreCase("table")) {

				if (field.getFieldList() != null
						&& field.getFieldList().size() > 0) {

					String tableType = getTableType(field.getAttrs());

					for (int count = 0; count < field.getFieldList().size(); count++) {

						if (tableType != null
								&& tableType.equalsIgnoreCase("dataTable")) {

							if (field.getFieldList().get(count).getType()
									.equalsIgnoreCase("row")) {
								calculateAndAddTotalFieldsDataTable(field
										.getFieldList().get(count)
										.getInstance());
							} else if (field.getFieldList().get(count)
									.getType().equalsIgnoreCase("footer")) {
								for (Field fieldFooterData : field
										.getFieldList().get(count)
										.getFieldList()) {
									calculateAndAddTotalFieldsDataTable(fieldFooterData
											.getFieldList());
								}

							}

						} else {

							if (field.getFieldList().get(count).getType()
									.equalsIgnoreCase("row")) {
								calculateAndAddTotalFields(field
										.getFieldList().get(count)
										.getFieldList());
							} else if (field.getFieldList().get(count)
									.getType().equalsIgnoreCase("footer")) {
								for (Field fieldFooterData : field
										.getFieldList().get(count)
										.getFieldList()) {
									calculateAndAddTotalFieldsDataTable(fieldFooterData
											.getFieldList());
								}

							}
						}

					}
				}
			}

		}
		// The field itself adds one to the total when it is countable and visible, whether or not
		// it is a table.
		if (isFieldCountable(field.getAttrs())) {
			totalFields++;
		}

		if (isFieldVisible(field.getAttrs())) {

			if (field.getType() != null
					&& field.getType().equalsIgnoreCase("table")) {

				if (field.getFieldList() != null
						&& field.getFieldList().size() > 0) {

					for (int count = 0; count < field.getFieldList().size(); count++) {

						String tableType = getTableType(field.getAttrs());
						if (field.getFieldList().get(count).getType()
								.equalsIgnoreCase("row")) {

							if (tableType != null
									&& tableType.equalsIgnoreCase("dataTable")) {
								for (Field fieldDataTable : field.getFieldList()
										.get(count).getInstance()) {

									for (int rowFieldCount = 0; rowFieldCount < fieldDataTable
											.getFieldList().size(); rowFieldCount++) {
										Field fieldTable = fieldDataTable
												.getFieldList().get(
														rowFieldCount);
										if (isFieldCountable(fieldTable
												.getAttrs())) {

											checkAndCalculateCompletedFields(
													fieldTable,
													fieldDataTable
															.getFieldList(),
													rowFieldCount, sgSkipRules);
										}

									}

								}
							} else {

								for (int rowFieldCount = 0; rowFieldCount < field
										.getFieldList().get(count)
										.getFieldList().size(); rowFieldCount++) {
									Field fieldTable = field.getFieldList()
											.get(count).getFieldList()
											.get(rowFieldCount);
									if (isFieldCountable(fieldTable.getAttrs())) {

										checkAndCalculateCompletedFields(
												fieldTable,
												field.getFieldList()
														.get(count)
														.getFieldList(),
												rowFieldCount, sgSkipRules);
									}

								}

							}

						} else if (field.getFieldList().get(count).getType()
								.equalsIgnoreCase("footer")) {

							for (Field rowFieldFooter : field.getFieldList()
									.get(count).getFieldList()) {

								for (Field columnFooter : rowFieldFooter
										.getFieldList()) {

									for (int rowFieldCount = 0; rowFieldCount < columnFooter
											.getFieldList().size(); rowFieldCount++) {
										Field fieldTable = columnFooter
												.getFieldList().get(
														rowFieldCount);
										if (isFieldCountable(fieldTable
												.getAttrs())) {
											checkAndCalculateCompletedFields(
													fieldTable,
													columnFooter
															.getFieldList(),
													rowFieldCount, sgSkipRules);
										}

									}

								}

							}
						}
					}
				}

			}

		}

		if (isFieldCountable(field.getAttrs())) {
			boolean allDone = false;
			// fieldSkipRule is checked before sgSkipRules; either one equal to "Y" completes the
			// field without looking at its value.
			if (fieldSkipRule != null && fieldSkipRule.equals("Y")) {
				completedFields++;

			} else if (sgSkipRules != null && sgSkipRules.equals("Y")) {
				completedFields++;
			} else if (field.getFieldList() != null
					&& field.getFieldList().size() > 0) {

				for (int j = 0; j < field.getFieldList().size(); j++) {
					if (isErrorField(field.getFieldList().get(j))) {
						allDone = true;

					} else {
						allDone = false;
						break;
					}
				}

				if (allDone) {
					boolean isValid = false;
					// The two-argument overload judges the field by its own type, and for a
					// fieldGroup it checks every member recursively.
					if (getValidateFieldData(field, isValid)) {
						completedFields++;
					}
				}
			} else {
				if (isErrorField(field)) {
					allDone = true;
				} else {
					allDone = false;
				}

				if (allDone) {
					boolean isValid = false;
					if (getValidateFieldData(field, isValid)) {
						completedFields++;
					}
				}
			}
		}

		formProgressResponse.setTotalFields(totalFields);
		formProgressResponse.setCompletedFields(completedFields);

		return formProgressResponse;

	}

	/**
	 * Adds one per visible countable field in a flat row.
	 */
	private void calculateAndAddTotalFields(List<Field> fieldList) {
		for (Field fieldTable : fieldList) {
			if (isFieldCountable(fieldTable.getAttrs())) {
				totalFields++;
			}
		}
	}

	/**
	 * Counts a flat list the same way as calculateAndAddTotalFields.
	 */
	private void calculateAndAddTotalFieldsFooter(List<Field> fieldList) {
		for (Field fieldTable : fieldList) {
			if (isFieldCountable(fieldTable.getAttrs())) {
				totalFields++;
			}
		}
	}

	/**
	 * Walks one extra level: each entry's fieldList holds the cells, as in dataTable instance rows
	 * and footer columns. Example: 2 instances with 3 countable cells each add 6.
	 */
	private void calculateAndAddTotalFieldsDataTable(List<Field> fieldList) {
		for (Field fieldTable : fieldList) {
			for (Field instanceRowField : fieldTable.getFieldList()) {
				if (isFieldCountable(instanceRowField.getAttrs())) {
					totalFields++;
				}
			}
		}
	}

	/**
	 * Adds one completed cell when the cell is visible and either its own skiprules or the passed
	 * skipRule is "Y", or when it has no app error and passes the four-argument
	 * getValidateFieldData. At every call site fieldList.get(count) is fieldTable itself, so that
	 * check examines the same cell.
	 */
	private void checkAndCalculateCompletedFields(Field fieldTable,
			List<Field> fieldList, int count,String skipRule) {
		boolean allDone;
		// Invisible cells add nothing, even when a skip rule applies.
		if (isFieldVisible(fieldTable.getAttrs())) {
			if (fieldTable.getSkiprules() != null
					&& fieldTable.getSkiprules().equals("Y")) {
				completedFields++;

			} else if (skipRule != null && skipRule.equals("Y")) {
				completedFields++;
			}

			else {
				if (isErrorField(fieldTable)) {
					allDone = true;
				} else {
					allDone = false;
				}

				if (allDone) {
					boolean isValid = false;

					if (getValidateFieldData(fieldTable, isValid, fieldList,
							count)) {
						completedFields++;
					}
				}
			}
		}
	}

	/**
	 * Returns at the first attribute named countable with value "Y", giving that field's
	 * visibility as the result; with no such attribute the result is false. Name and value are
	 * matched case-sensitively.
	 */
	private boolean isFieldCountable(List<FieldProperties> attributesList) {
		for (int j = 0; j < attributesList.size(); j++) {
			if (attributesList != null && attributesList.size() > 0) {
				if ((attributesList.get(j).getName()
						.equals("countable"))
						&& (attributesList.get(j).getValue()
								.equals("Y"))) {
					return isFieldVisible(attributesList);
				}
			}
		}
		return false;
	}

	/**
	 * Null attributes count as visible; otherwise FormFragment.isFieldVisible decides.
	 */
	private boolean isFieldVisible(List<FieldProperties> attributesList) {
		boolean fieldVisible = true;
		if (attributesList != null) {
			return FormFragment.isFieldVisible(attributesList);
		}
		return fieldVisible;
	}

	/**
	 * Returns the first non-null value of an attribute named tableType (in any case), or null when
	 * there is none; an attribute with a null value is skipped and the search continues.
	 */
	private String getTableType(List<FieldProperties> attributesList) {
		String tableType = null;
		for (int att = 0; att < attributesList.size(); att++) {
			if (attributesList.get(att).getName()
					.equalsIgnoreCase("tableType")) {
				if (attributesList.get(att).getValue() != null) {
					tableType = attributesList.get(att).getValue();
					break;
				}
			}
		}
		return tableType;
	}

	/**
	 * Evaluates a simple "lhs != literal" or "lhs == literal" formula against name.
	 * StringTokenizer.nextToken(String) switches the delimiters to the given characters, so the
	 * first call consumes the left-hand side and the second returns the text after the operator
	 * characters. Example: "temp != 'Celsius'" yields " 'Celsius'", which is normalised to
	 * "Celsius", and the result is true only when name differs from it.
	 */
	private boolean processFormula(String formula, String name) {
		boolean result = false;
		// The "!=" test runs first, so a formula containing both operators is handled as "!=".
		if (formula != null && formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=");
			String value = st.nextToken();

			if (value.contains("\'Celsius\'") || value.contains("\"Celsius\"")) {
				value = "Celsius";
			}
			if (value.contains("\'Fahrenheit\'")
					|| value.contains("\"Fahrenheit\"")) {
				value = "Fahrenheit";
			}

			// This check upper-cases the value first, so 'ok' or 'Ok' also become "OK"; the
			// Celsius, Fahrenheit and Abnormal checks are case-sensitive.
			if (value.toUpperCase().contains("\'OK\'")
					|| value.toUpperCase().contains("\"OK\"")) {
				value = "OK";
			}
			if (value.contains("\'Abnormal\'")
					|| value.contains("\"Abnormal\"")) {
				value = "Abnormal";
			}

			System.out.println("name != value: " + name);

			if (!value.equals(name)) {
				result = true;
			} else {
				result = false;
			}
		} else if (formula != null && formula.contains("==")) {
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==");
			String value = st.nextToken();

			if (value.contains("\'Celsius\'") || value.contains("\"Celsius\"")) {
				value = "Celsius";
			}
			if (value.contains("\'Fahrenheit\'")
					|| value.contains("\"Fahrenheit\"")) {
				value = "Fahrenheit";
			}

			if (value.toUpperCase().contains("\'OK\'")
					|| value.toUpperCase().contains("\"OK\"")) {
				value = "OK";
			}
			if (value.contains("\'Abnormal\'")
					|| value.contains("\"Abnormal\"")) {
				value = "Abnormal";
			}

			System.out.println("name == value: " + name);
			if (value.equals(name)) {
				result = true;
			} else {
				result = false;
			}
		}

		// A null formula, or one with neither operator, leaves result false.
		return result;
	}

	/**
	 * True when any attribute is displayonly with value "Y" (case-sensitive); null or empty
	 * attributes give false.
	 */
	private boolean isDisplayOnly(Field field) {
		boolean isDisplay = false;
		if (field.getAttrs() != null && field.getAttrs().size() > 0) {

			for (int i = 0; i < field.getAttrs().size(); i++) {
				if (field.getAttrs() != null && field.getAttrs().size() > 0) {
					if (field.getAttrs().get(i).getName()
							.equals("displayonly")
							&& field.getAttrs().get(i).getValue()
									.equals("Y")) {
						isDisplay = true;
					}
				}
			}

		}
		return isDisplay;
	}

	// A field counts as hidden when its validation messages contain "hide"
	private boolean isHiddenField(Field field) {
		// The validator reads the form definition from the inspection form held by MainActivity
		// and the locale labels in ApplicationContext, and the field is checked with its current
		// value.
		ValidateResponse response = new ValidateResponse();
		ValidateResponse validateResponse = ValidatorFactory.getFormValidator()
				.validateFieldvalue(
						MainActivity.getMainActivityInstance()
								.getInspectionForm().getFormInstance()
								.getFormDefinition().getForm(), field,
						response, field.getValue(),
						ApplicationContext.localeLabelsMap);
		Map<String, List<String>> map = validateResponse.getErrorMessages();
		String errorMsg = "";
		List<String> errors = new ArrayList<String>();
		// Only the list keyed by this field's id is read. An empty map runs no iterations, which
		// leaves errorMsg empty and the field not hidden.
		for (int mapIndex = 0; mapIndex < map.size(); mapIndex++) {
			List<String> msg = map.get("" + field.getId());
			if (msg != null && msg.size() > 0) {
				for (int n = 0; n < msg.size(); n++) {
					errorMsg = errorMsg + msg.get(n);
				}
			}
		}
		boolean isHidden = false;
		// The match is a case-sensitive substring test on the concatenated messages.
		if(errorMsg != null && errorMsg.length() > 0 && errorMsg.contains("hide")){
           isHidden = true;
		}
		return isHidden;
	}

	/**
	 * Decides by type whether one field counts as filled. A null value is valid only with
	 * skiprules "Y", an invisible field is invalid, and a checkbox needs "Y". Most other types
	 * need a non-empty value and then the entry at fieldList index i must have no app error or
	 * must carry attachments; lookup and template accept only the app-error test. Callers pass
	 * isValid as false, so branches that assign nothing return false.
	 */
	private boolean getValidateFieldData(Field field, boolean isValid, List<Field> fieldList, int i) {

		if (field.getValue() != null) {
			// Visibility is checked after the null test, so a hidden field with a value is never
			// valid, while a hidden null-valued field can still pass through skiprules.
			if (!isFieldVisible(field.getAttrs())) {
				isValid = false;

			} else if (field.getType().equals("checkbox")) {
				if (field.getValue().equals("Y")) {
					isValid = true;
					return isValid;
				} else {
					isValid = false;

				}

			} else if (field.getType().equals("catalog")
					&& !field.getValue().equals("")) {
				// At every call site i is the field's own index in fieldList, so nextfield is the
				// field being checked.
				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}

				}
			} else if ((field.getType().equals("text") || field.getType()
					.equals("textarea")) && !field.getValue().equals("")) {

				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				} else {
					isValid = false;
				}
			} else if (field.getType().equals("date")
					&& !field.getValue().equals("")) {
				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				} else {
					isValid = false;

				}
			} else if (field.getType().equals("radioGroup")
					&& !field.getValue().equals("")) {
				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				} else {
					isValid = false;

				}
			} else if (field.getType().equals("rating")
					&& !field.getValue().equals("")) {
				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				} else {
					isValid = false;

				}
			} else if ((field.getType().equals("decimal") || field.getType()
					.equals("numeric")) && !field.getValue().equals("")) {
				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;
					}
				} else {
					isValid = false;

				}
			} else if (field.getType().equals("lookup")
					&& !field.getValue().equals("")) {
				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;
					}
				} else {
					isValid = false;
				}
			} else if (field.getType().equals("attachment")) {

				// Attachment fields skip the non-empty value test; they pass when the entry at
				// index i is error-free, which for attachments already needs a file, or when it
				// holds attachments.
				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;
					}

				}

				else {
					isValid = false;

				}

			} else if (field.getType().equals("template")
					&& !field.getValue().equals("")
					&& !field.getValue().equals("undefined")) {

				if (fieldList.size() > i) {
					Field nextfield = fieldList.get(i);
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					}

				}

				else {
					isValid = false;

				}

			}

			else {
				isValid = false;
			}

		} else {
			if (field.getSkiprules() != null
					&& field.getSkiprules().equals("Y")) {
				isValid = true;
				return isValid;
			} else {
				isValid = false;
			}

		}

		return isValid;

	}
	
	/**
	 * Applies the same type rules as the four-argument overload to the field itself, with two
	 * additions: a fieldGroup is valid only when every member passes this method recursively, and
	 * a signature field passes on the app-error or attachment test. The group branch is reached
	 * only when the group's own value is non-null.
	 */
	private boolean getValidateFieldData(Field field, boolean isValid) {

		if (field.getValue() != null) {
			
			 if (field.getType().equals("fieldGroup")
						&& field.getFieldList() != null) {
				 // completedCount counts members up to the first failure, so it equals fieldsCount
				 // only when all members pass. Example: members that pass, fail and pass stop at
				 // completedCount 1 and give false; an empty member list gives 0 == 0 and true.
				 int fieldsCount = field.getFieldList().size();
				 int completedCount = 0;
				 boolean isValidate = false;
					for(Field fgField : field.getFieldList()){
						 isValidate = getValidateFieldData(fgField, false);
						 if(!isValidate){
							 break;
						 }else{
							 completedCount++;
						 }
						
					}
					if(completedCount == fieldsCount){
						isValid = true;
					}else{
						isValid = false;
					}
					 return isValid;
			 }else if (field.getType().equals("checkbox")) {
				if (field.getValue().equals("Y")) {
					isValid = true;
					return isValid;
				} else {
					isValid = false;

				}

			} else if (field.getType().equals("catalog")
					&& !field.getValue().equals("")) {
				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}

			} else if ((field.getType().equals("text") || field.getType()
					.equals("textarea")) && !field.getValue().equals("")) {

				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				
			} else if (field.getType().equals("date")
					&& !field.getValue().equals("")) {
				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				
			} else if (field.getType().equals("radioGroup")
					&& !field.getValue().equals("")) {
				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				
			} else if (field.getType().equals("rating")
					&& !field.getValue().equals("")) {
				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;

					}
				
			} else if ((field.getType().equals("decimal") || field.getType()
					.equals("numeric")) && !field.getValue().equals("")) {
				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;
					}
				 
			} else if (field.getType().equals("lookup")
					&& !field.getValue().equals("")) {
				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;
					}
				
			} else if (field.getType().equals("attachment")) {

				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					} else if (nextfield.getAttachments() != null
							&& nextfield.getAttachments().size() > 0) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;
					}

				

			} 
			  else if (field.getType().equals("signature")) {

					
				Field nextfield = field;
				if (isErrorField(nextfield)) {
					isValid = true;
					return isValid;
				} else if (nextfield.getAttachments() != null
						&& nextfield.getAttachments().size() > 0) {
					isValid = true;
					return isValid;
				} else {
					isValid = false;
				}
			}
			else if (field.getType().equals("template")
					&& !field.getValue().equals("")
					&& !field.getValue().equals("undefined")) {

				
					Field nextfield = field;
					if (isErrorField(nextfield)) {
						isValid = true;
						return isValid;
					}

				
			}

			else {
				isValid = false;
			}

		} else {
			// A null-valued field, including a group, passes only through skiprules "Y".
			if (field.getSkiprules() != null
					&& field.getSkiprules().equals("Y")) {
				isValid = true;
				return isValid;
			} else {
				isValid = false;
			}

		}

		return isValid;

	}

	/**
	 * Scans the children of a group or table in order and returns true at the first child that
	 * passes; otherwise it returns the value left by the last child examined. Most types test the
	 * next sibling (index j + 1) for a clean app-error state or attachments, so a last child of
	 * those types fails. Example: children [text "abc", attachment with one file] return true at j
	 * = 0 when the attachment has no app error.
	 */
	private boolean getValidateFieldListData(Field fieldData,
			boolean isValid, List<Field> fieldList, int i) {

		for (int j = 0; j < fieldData.getFieldList().size(); j++) {

			Field field = fieldData.getFieldList().get(j);
			if (field.getValue() != null) {
				if (field.getType().equals("checkbox")) {
					if (field.getValue().equals("Y")) {
						isValid = true;
						return isValid;
					} else {
						isValid = false;
					}

				} else if (field.getType().equals("catalog")) {

					if (!field.getValue().equals("")) {
						if (fieldData.getFieldList().size() > j + 1) {
							Field nextfield = fieldData.getFieldList().get(
									j + 1);
							if (isErrorField(nextfield)) {
								isValid = true;
								return isValid;
							} else if (nextfield.getAttachments() != null
									&& nextfield.getAttachments().size() > 0) {
								isValid = true;
								return isValid;
							} else {
								isValid = false;

							}
						} else {
							isValid = false;
						}

					} else {
						isValid = false;
					}
				} else if (field.getType().equals("textarea")
						|| field.getType().equals("text")) {

					if (!field.getValue().equals("")) {

						if (fieldData.getFieldList().size() > j + 1) {
							Field nextfield = fieldData.getFieldList().get(
									j + 1);
							if (isErrorField(nextfield)) {
								isValid = true;
								return isValid;
							} else if (nextfield.getAttachments() != null
									&& nextfield.getAttachments().size() > 0) {
								isValid = true;
								return isValid;
							} else {
								isValid = false;

							}
						} else {
							isValid = false;
						}
					} else {
						isValid = false;
					}

				} else if (field.getType().equals("numeric")
						|| field.getType().equals("decimal")) {

					if (!field.getValue().equals("")) {

						if (fieldData.getFieldList().size() > j + 1) {
							Field nextfield = fieldData.getFieldList().get(
									j + 1);
							if (isErrorField(nextfield)) {
								isValid = true;
								return isValid;
							} else if (nextfield.getAttachments() != null
									&& nextfield.getAttachments().size() > 0) {
								isValid = true;
								return isValid;
							} else {
								isValid = false;

							}
						} else {
							isValid = false;
						}
					} else {
						isValid = false;
					}

				} else if (field.getType().equals("date")) {
					if (!field.getValue().equals("")) {

						if (fieldData.getFieldList().size() > j + 1) {
							Field nextfield = fieldData.getFieldList().get(
									j + 1);
							if (isErrorField(nextfield)) {
								isValid = true;
								return isValid;
							} else if (nextfield.getAttachments() != null
									&& nextfield.getAttachments().size() > 0) {
								isValid = true;
								return isValid;
							} else {
								isValid = false;

							}
						} else {
							isValid = false;
						}
					} else {
						isValid = false;

					}
				} else if (field.getType().equals("radioGroup")
						&& !field.getValue().equals("")) {
					if (fieldData.getFieldList().size() > j + 1) {
						Field nextfield = fieldData.getFieldList().get(j + 1);
						if (isErrorField(nextfield)) {
							isValid = true;
							return isValid;
						} else if (nextfield.getAttachments() != null
								&& nextfield.getAttachments().size() > 0) {
							isValid = true;
							return isValid;
						} else {
							isValid = false;

						}
					} else {
						isValid = false;

					}
				} else if (field.getType().equals("attachment")) {
					if (fieldData.getFieldList().size() > j + 1) {
						Field nextfield = fieldData.getFieldList().get(j + 1);
						if (isErrorField(nextfield)) {
							isValid = true;
							return isValid;
						} else if (nextfield.getAttachments() != null
								&& nextfield.getAttachments().size() > 0) {
							isValid = true;
							return isValid;
						} else {
							isValid = false;

						}
					} else {
						isValid = false;

					}
				} else if (field.getType().equals("rating")
						&& !field.getValue().equals("")) {
					if (fieldData.getFieldList().size() > j + 1) {
						Field nextfield = fieldData.getFieldList().get(j + 1);
						if (isErrorField(nextfield)) {
							isValid = true;
							return isValid;
						} else if (nextfield.getAttachments() != null
								&& nextfield.getAttachments().size() > 0) {
							isValid = true;
							return isValid;
						} else {
							isValid = false;

						}
					} else {
						isValid = false;

					}
				} else if (field.getType().equals("lookup")
						&& !field.getValue().equals("")) {
					// lookup and template children test the parent (fieldData) or the parent's
					// entry at index i in the outer list, and they do not return early, so later
					// children can still change the result.
					if (fieldList.size() > i) {
						Field nextfield = fieldData;
						if (isErrorField(nextfield)) {
							isValid = true;

						} else {
							isValid = false;
						}
					} else {
						isValid = false;

					}
				} else if (field.getType().equals("template")
						&& !field.getValue().equals("")
						&& !field.getValue().equals("undefined")) {

					if (fieldList.size() > i) {
						Field nextfield = fieldList.get(i);
						if (isErrorField(nextfield)) {
							isValid = true;

						}

					}

					else {
						isValid = false;

					}

				} else {
					isValid = false;
				}
			} else {
				// A child with a null value and skiprules "Y" ends the scan with true.
				if (field.getSkiprules() != null
						&& field.getSkiprules().equals("Y")) {
					isValid = true;
					return isValid;
				} else {
					isValid = false;
				}
			}
		}
		return isValid;

	}

	/**
	 * Dispatches on whether the section's i-th field has children: with children it uses the
	 * sibling-based list check, and without them the four-argument field check over the section's
	 * field list.
	 */
	protected boolean getValidateData(Section section, int i, boolean isValid) {

		if (section.getFields().get(i).getFieldList() != null
				&& section.getFields().get(i).getFieldList().size() > 0) {

			isValid = getValidateFieldListData(section.getFields().get(i),
					isValid, section.getFields(), i);

		} else {

			isValid = getValidateFieldData(section.getFields().get(i), isValid, section.getFields(), i);
		}
		return isValid;
	}

	/**
	 * Returns true when fieldkey equals, as a string, the id of any top-level field or of any
	 * direct member of a fieldGroup or table. Example: fieldkey "42" matches a table whose member
	 * has id 42.
	 */
	public boolean getSectionStatus(Section section, String fieldkey) {
		boolean errorExists = false;

		if (section.getFields() != null && section.getFields().size() > 0) {
			for (int i = 0; i < section.getFields().size(); i++) {
				if (isFieldGroup(section, i)) {

					if (String.valueOf(section.getFields().get(i).getId())
							.equals(fieldkey)) {
						errorExists = true;
						return errorExists;
					}
				}

				if (isFieldGroup(section, i)) {

					for (int j = 0; j < section.getFields().get(i)
							.getFieldList().size(); j++) {
						if (String.valueOf(
								section.getFields().get(i).getFieldList().get(j)
										.getId()).equals(fieldkey)) {
							errorExists = true;
							break;
						}
					}

				} else if (String.valueOf(section.getFields().get(i).getId())
						.equals(fieldkey)) {
					errorExists = true;
					return errorExists;
				}
			}
		}
		return errorExists;
	}

	/**
	 * Same id match for a container's children and their direct members. For a non-group child
	 * inside a table container, it also recurses into each row, or each dataTable instance row,
	 * and stops at the first row that reports a match.
	 */
	public boolean getSectionStatus(Field section, String fieldkey) {
		boolean errorExists = false;
		if (section.getFieldList() != null && section.getFieldList().size() > 0) {
			for (int i = 0; i < section.getFieldList().size(); i++) {
				if (isFieldGroup(section, i)) {

					if (String.valueOf(section.getFieldList().get(i).getId())
							.equals(fieldkey)) {
						errorExists = true;
						return errorExists;
					}
				}

				if (isFieldGroup(section, i)) {

					for (int j = 0; j < section.getFieldList().get(i)
							.getFieldList().size(); j++) {
						if (String
								.valueOf(
										section.getFieldList().get(i)
												.getFieldList().get(j).getId())
								.equals(fieldkey)) {
							errorExists = true;
							break;
						}
					}

				} else {
					if (String.valueOf(section.getFieldList().get(i).getId())
							.equals(fieldkey)) {
						errorExists = true;
						return errorExists;

					}
					if (section.getType() != null
							&& section.getType().equalsIgnoreCase("table")) {

						if (section.getFieldList() != null
								&& section.getFieldList().size() > 0) {

							String tableType = getTableType(section.getAttrs());

							for (int count = 0; count < section.getFieldList()
									.size(); count++) {

								boolean dataTableError = false;
								if (tableType != null
										&& tableType
												.equalsIgnoreCase("dataTable")) {
									if (section.getFieldList().get(count)
											.getType().equalsIgnoreCase("row")) {
										for (Field fieldInstance : section
												.getFieldList().get(count)
												.getInstance()) {
											errorExists = getSectionStatus(
													fieldInstance, fieldkey);
											if (errorExists) {
												dataTableError = true;
												errorExists = true;
												break;
											}

										}
										if (dataTableError) {
											break;
										}
									}
								} else {

									if (section.getFieldList().get(count)
											.getType().equalsIgnoreCase("row")) {

										errorExists = getSectionStatus(
												section.getFieldList().get(
														count), fieldkey);
										if (errorExists) {

											errorExists = true;
											break;
										}
									}
								}

							}
						}
					}
				}
			}
		}
		return errorExists;

	}

	/**
	 * Returns false as soon as any app message in the current validation response targets
	 * "inspectionTab"; with no response, no messages or no such message it returns true.
	 */
	public boolean getHeaderStatus() {
		boolean status = true;
		if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
			if (MainActivity.getMainActivityInstance()
					.getValidationResponse().getAppMessages() != null
					&& MainActivity.getMainActivityInstance()
							.getValidationResponse().getAppMessages().size() > 0) {
				for (int i = 0; i < MainActivity.getMainActivityInstance()
						.getValidationResponse().getAppMessages().size(); i++) {
					String field = MainActivity.getMainActivityInstance()
							.getValidationResponse().getAppMessages().get(i)
							.getField();
					if (MizeUtil.isNotNull(field) && field.equals("inspectionTab")) {
						status = false;
						return status;
					}
				}
			}

		}
		return status;

	}

	/**
	 * Returns the highest severity among app messages whose field is "inspectionTab". The array is
	 * sized to all messages and unfilled slots stay 0. Example: four messages, two on
	 * inspectionTab with severities 2 and 3, give [2, 3, 0, 0] and return 3.
	 */
	public Integer getMaxSeverity() {
		int[] severityArray = new int[MainActivity.getMainActivityInstance()
				.getValidationResponse().getAppMessages().size()];
		int k = 0;
		for (int index = 0; index < MainActivity.getMainActivityInstance()
				.getValidationResponse().getAppMessages().size(); index++) {
			String field = MainActivity.getMainActivityInstance()
					.getValidationResponse().getAppMessages().get(index)
					.getField();
			if (MizeUtil.isNotNull(field) && field.equals("inspectionTab")) {

				severityArray[k] = MainActivity.getMainActivityInstance()
						.getValidationResponse().getAppMessages().get(index)
						.getSeverity();
				k++;
			}
		}

		int largest = severityArray[0];
		for (int i = 1; i < severityArray.length; i++) {
			if (severityArray[i] > largest) {
				largest = severityArray[i];
			}
		}
		return largest;
	}

	/**
	 * Treats both fieldGroup and table types as groups; && binds tighter than ||, so each type
	 * test has its own null guard.
	 */
	private boolean isFieldGroup(Section section, int i) {
		return section.getFields().get(i).getType() != null
				&& section.getFields().get(i).getType()
						.equals("fieldGroup")
				|| section.getFields().get(i).getType() != null
				&& section.getFields().get(i).getType()
						.equals("table");
	}

	/**
	 * Same group test as the Section overload, applied to the i-th child of a Field.
	 */
	private boolean isFieldGroup(Field section, int i) {
		return section.getFieldList().get(i).getType() != null
				&& section.getFieldList().get(i).getType()
						.equals("fieldGroup")
				|| section.getFieldList().get(i).getType() != null
				&& section.getFieldList().get(i).getType()
						.equals("table");
	}

	/**
	 * Instruction fields are not checked. For a fieldGroup the members are checked with
	 * isErrorField until the first failure, and any other field is checked directly. isvalidField
	 * is reassigned for each checked field, and a section with no fields returns false.
	 */
	public boolean isCompleted(Section section) {
		boolean isvalidField = false;
		if (section.getFields() != null && section.getFields().size() > 0) {
			for (int i = 0; i < section.getFields().size(); i++) {

				if (section.getFields().get(i).getType()
						.equals("instruction")
						|| section.getFields().get(i).getType()
								.equals("fieldGroup")) {
					if (section.getFields().get(i).getType()
							.equals("fieldGroup")) {
						for (int j = 0; j < section.getFields().get(i)
								.getFieldList().size(); j++) {

							isvalidField = isErrorField(section.getFields()
									.get(i).getFieldList().get(j));
							if (!isvalidField) {
								break;
							}
						}
					}
				} else {
					isvalidField = isErrorField(section.getFields().get(i));
				}
			}
		}

		return isvalidField;
	}

	// Returns false when the field has an app error message; attachment fields also need an attachment
	protected boolean isErrorField(Field field) {
		boolean isValid = false;
		boolean isVerifiedAppMsgs = false;

		if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
			if(MainActivity.getMainActivityInstance()
					.getValidationResponse().getAppErrorMessages() != null) {
				// isVerifiedAppMsgs becomes true only when the map has at least one entry; the
				// field id is compared as a string with each key.
				Iterator<Map.Entry<String, String>> it = MainActivity
						.getMainActivityInstance().getValidationResponse()
						.getAppErrorMessages().entrySet().iterator();

				while (it.hasNext()) {
					isVerifiedAppMsgs = true;
					Map.Entry<String, String> entry = it.next();
					String fieldkey = entry.getKey();
					if (String.valueOf(field.getId()).equals(fieldkey)) {
						return isValid;
					}
				}

			}
			
		}

		// Both branches reach the same outcome once the search finds no match: attachment fields
		// need a non-empty attachment list and every other type is valid, because isValid is still
		// false at this point.
		if (isVerifiedAppMsgs) {
			if (field.getType().equals("attachment")) {
				if (field.getAttachments() != null && field.getAttachments().size() > 0) {
					isValid = true;
				} else {
					isValid = false;
				}
			} else if (!isValid) {
				isValid = true;
			}
		}

		else {
			if (field.getType().equals("attachment")) {
				if (field.getAttachments() == null
						|| field.getAttachments().size() <= 0) {
					isValid = false;
				} else {
					isValid = true;
				}
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
}
