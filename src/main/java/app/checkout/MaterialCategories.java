package app.checkout;

import app.collections.ArrayUtils;

import java.util.List;

/**
 * Fixed catalog grouping: each group title maps to the subcategory names it covers.
 */
public abstract class MaterialCategories {
    /**
     * Names are matched as written, so spelling, ё vs е and case matter. One name may sit in
     * several groups, e.g. "Дюбели для теплоизоляции" is under both insulation and fasteners.
     * Several groups also end with a name equal or close to their own title, so a lookup by that
     * name still finds the group. Order of groups and names is the display order of this list.
     */
    public static final List categories = ArrayUtils.asList(new CatalogGroup("Геоматериалы и дорожное строительство", ArrayUtils.asList("Геотекстиль", "Георешетка", "Геосетка", "Теплонит", "Геоматы", "Геомембрана", "Габионы", "Дорожная краска", "Комплектующие для георешеток", "Комплектующие для габионов", "Дорнит", "Агроткань", "Геоматериалы", "Тротуарная плитка")), new CatalogGroup("Плёнка, ограждения и укрытия", ArrayUtils.asList("Пленка", "Фасадная сетка", "Оградительные сетки", "Тенты", "Ветрозащита", "Пароизоляция", "Средства индивидуальной защиты", "Плёнка и укрытия", "Ограждения и сетки")), new CatalogGroup("Утеплители", ArrayUtils.asList("Пеноплэкс", "Rockwool (Роквул)", "Технониколь", "Baswool (Басвул)", "Урса (URSA)", "Экструдированный пенополистирол", "Минеральная вата", "Базальтовая вата", "Каменная вата", "Дюбели для теплоизоляции", "Утеплители")), new CatalogGroup("Инженерные коммуникации", ArrayUtils.asList("Дренажные трубы", "Дренажные колодцы", "Комплектующие для дренажа", "Канализация", "Дренаж и канализация")), new CatalogGroup("Гидроизоляция", ArrayUtils.asList("Рулонная гидроизоляция", "Мембраны", "Мастика битумная", "Праймер", "Кровельные воронки", "Аэраторы кровельные", "Планки прижимные и краевые", "Гидроизоляция", "Строительные смеси")), new CatalogGroup("Металлопрокат", ArrayUtils.asList("Металлопрокат", "Полоса", "Листовой прокат")), new CatalogGroup("Древесно-плитные материалы", ArrayUtils.asList("Фанера", "OSB плиты", "Плиты ДВП", "Плиты ДСП", "Плиты МДФ", "Гипсокартон", "Гипсоволокно", "Профили и комплектующие", "Древесно-плитные материалы")), new CatalogGroup("Нетканые материалы лёгкой промышленности", ArrayUtils.asList("Ватин", "Объемные Материалы", "Геовойлок", "Волокна и полимеры", "Полотно объемное", "Термовойлок", "Нетканые материалы")), new CatalogGroup("Крепёжные материалы", ArrayUtils.asList("Дюбели для теплоизоляции", "Крепёжные материалы")));
}
