/*
 * A fixed catalog tree of nine CatalogGroup entries, each built from a Russian string and an
 * ordered list of names, created once when the class loads.
 */
package app.checkout;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Abstract only to hold the static list, with no instance members.
 */
public abstract class MaterialCategories {
    /**
     * listOf keeps declaration order, so groups and names appear exactly as written. Names are not
     * unique across groups: the thermal-insulation dowel entry sits under both the insulation
     * group and the fasteners group. Several groups also list their own title as a name, such as
     * Утеплители inside Утеплители.
     */
    public static final List<CatalogGroup> categories = CollectionsKt.listOf(new CatalogGroup("Геоматериалы и дорожное строительство", CollectionsKt.listOf("Геотекстиль", "Георешетка", "Геосетка", "Теплонит", "Геоматы", "Геомембрана", "Габионы", "Дорожная краска", "Комплектующие для георешеток", "Комплектующие для габионов", "Дорнит", "Агроткань", "Геоматериалы", "Тротуарная плитка")), new CatalogGroup("Плёнка, ограждения и укрытия", CollectionsKt.listOf("Пленка", "Фасадная сетка", "Оградительные сетки", "Тенты", "Ветрозащита", "Пароизоляция", "Средства индивидуальной защиты", "Плёнка и укрытия", "Ограждения и сетки")), new CatalogGroup("Утеплители", CollectionsKt.listOf("Пеноплэкс", "Rockwool (Роквул)", "Технониколь", "Baswool (Басвул)", "Урса (URSA)", "Экструдированный пенополистирол", "Минеральная вата", "Базальтовая вата", "Каменная вата", "Дюбели для теплоизоляции", "Утеплители")), new CatalogGroup("Инженерные коммуникации", CollectionsKt.listOf("Дренажные трубы", "Дренажные колодцы", "Комплектующие для дренажа", "Канализация", "Дренаж и канализация")), new CatalogGroup("Гидроизоляция", CollectionsKt.listOf("Рулонная гидроизоляция", "Мембраны", "Мастика битумная", "Праймер", "Кровельные воронки", "Аэраторы кровельные", "Планки прижимные и краевые", "Гидроизоляция", "Строительные смеси")), new CatalogGroup("Металлопрокат", CollectionsKt.listOf("Металлопрокат", "Полоса", "Листовой прокат")), new CatalogGroup("Древесно-плитные материалы", CollectionsKt.listOf("Фанера", "OSB плиты", "Плиты ДВП", "Плиты ДСП", "Плиты МДФ", "Гипсокартон", "Гипсоволокно", "Профили и комплектующие", "Древесно-плитные материалы")), new CatalogGroup("Нетканые материалы лёгкой промышленности", CollectionsKt.listOf("Ватин", "Объемные Материалы", "Геовойлок", "Волокна и полимеры", "Полотно объемное", "Термовойлок", "Нетканые материалы")), new CatalogGroup("Крепёжные материалы", CollectionsKt.listOf("Дюбели для теплоизоляции", "Крепёжные материалы")));
}
